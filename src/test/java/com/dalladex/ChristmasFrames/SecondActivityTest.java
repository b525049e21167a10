/*
 * Checks the start screen: the start button, the exit panel shown on back, the policy, app and
 * store links, and the refused storage permission. Links are checked through the ACTION_VIEW
 * intent each click starts. With every network marked disconnected, the same buttons show a toast
 * instead, and each one has its own wording. A refused permission produces a snackbar whose action
 * opens the app's settings page.
 */
package com.dalladex.ChristmasFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start button, the exit panel, the links and the refused storage permission. */
@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {
    /**
     * Common prefix of the store links; the tests check only its path and the start of the query.
     */
    private static final String STORE = "https://play.google.com/store/apps/";

    private SecondActivity start() {
        SecondActivity a = Robolectric.buildActivity(SecondActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * getNextStartedActivity consumes the intent, so each click is checked against its own launch.
     */
    private String clickForUri(SecondActivity a, int id) {
        a.findViewById(id).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    /**
     * Marks every reported network as disconnected through its Robolectric shadow.
     */
    private void offline(Context c) {
        for (NetworkInfo n : ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void startButtonOpensMainActivity() {
        SecondActivity a = start();
        a.findViewById(R.id.start_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsExitPanelWhoseYesOpensStoreAndNoCloses() {
        SecondActivity a = start();
        assertFalse(a.findViewById(R.id.exit_layout).isShown());
        a.onBackPressed();
        assertTrue(a.findViewById(R.id.exit_layout).isShown());
        assertFalse(a.isFinishing());
        // Yes opens the developer page and hides the panel again.
        assertTrue(clickForUri(a, R.id.yes).startsWith(STORE + "developer?id="));
        assertFalse(a.findViewById(R.id.exit_layout).isShown());
        a.onBackPressed();
        a.findViewById(R.id.no).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void linksOpenTheirPagesAndToastOffline() {
        SecondActivity a = start();
        assertEquals("http://203.0.113.10/privacypolicynew.php", clickForUri(a, R.id.privacy_policy));
        int[][] apps = {{R.id.policephotosuit, R.id.policephotosuit_text}, {R.id.fightphotoeditor, R.id.fight_text},
                {R.id.new_year, R.id.new_year_text}};
        // The trailing & makes startsWith stop at the end of the package id, so a longer id with
        // the same prefix cannot match.
        String[] ids = {"com.example.policephotosuit&", "com.example.fightphotoeditor&", "com.example.NewYearFrames&"};
        for (int n = 0; n < 3; n++) {
            for (int id : apps[n]) {
                assertTrue(clickForUri(a, id).startsWith(STORE + "details?id=" + ids[n]));
            }
        }
        assertTrue(clickForUri(a, R.id.more_apps).startsWith(STORE + "developer?id="));
        a.findViewById(R.id.privacy_consent).performClick();
        // The consent button starts no screen even while online.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        offline(a);
        a.findViewById(R.id.more_apps).performClick();
        // The three offline toasts differ in wording and capitals, and each is matched exactly.
        assertEquals("Please Connect To Internet", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.privacy_policy).performClick();
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.privacy_consent).performClick();
        assertEquals("Please connect to the Internet", ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        a.findViewById(R.id.yes).performClick();
        assertEquals("Please Connect To Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusedStoragePermissionShowsSnackbarThatOpensSettings() {
        SecondActivity a = start();
        // Request code 51 with the write permission denied is the path that shows the snackbar.
        a.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.snackbar.isShown());
        a.snackbar.getView().findViewById(R.id.snackbar_action).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        // The settings intent carries the app's own package as a package: URI.
        assertEquals("package:com.dalladex.ChristmasFrames", i.getDataString());

        a.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A second denial shows or queues the snackbar again; within 2100 ms of idling it must be
        // gone.
        assertTrue(a.snackbar.isShownOrQueued());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(a.snackbar.isShownOrQueued());
    }
}
