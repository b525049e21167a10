/*
 * Resolves the launcher intent, builds the splash from it, lets its delayed start fire and builds
 * whatever screen it asked for through the same helper, so each hop uses the intent the previous
 * screen produced.
 */
package com.dalladex.ChristmasFrames;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: the launcher entry of the manifest is started as a phone's launcher starts
 * it, the splash's 6 s pass, and each screen shown is printed and written to target/ as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensSplashThenSecondActivity() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Robolectric reads the manifest, so this resolves the MAIN/LAUNCHER activity as a
        // launcher would, and is null if none is declared.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        assertEquals(MyApplicationClass.class, RuntimeEnvironment.getApplication().getClass());

        Activity splash = show(launch, "start-1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Robolectric records started intents instead of starting them, so the second screen is
        // built here from the recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity second = show(next, "start-2-next");
        assertEquals(SecondActivity.class, second.getClass());
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent, String name) throws Exception {
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View window = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of 0, so this depends on setup() having laid out
        // the decor view.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory and target/ must already exist, or the
        // stream constructor throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Shown: " + screen.getSimpleName() + " -> target/" + name + ".png");
        return activity;
    }
}
