/*
 * Drives the photo-choosing screen: a gallery pick or a camera capture is answered with a small
 * PNG the test writes, Glide decodes it off the main thread, and the test polls the looper until
 * the crop overlay opens. The crop controls and the done button then decide the crop shape and
 * which editor starts. Further tests cover back handling, unreadable picks, the timer the screen
 * runs while resumed, and the greetings buttons.
 */
package com.dalladex.ChristmasFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

/** A photo from the gallery or the camera reaches the crop overlay and the editor; greetings. */
@RunWith(RobolectricTestRunner.class)
public class ChooseOptionTest {

    /**
     * buildActivity fills in the ChooseOption component, so the intent only has to carry the
     * category.
     */
    private ChooseOption open(String category) {
        Intent intent = new Intent().putExtra("category", category);
        return Robolectric.buildActivity(ChooseOption.class, intent).setup().get();
    }

    /** Plays the picture app: writes a 300x200 PNG. */
    private void writePng(File f) throws Exception {
        // 300x200 gives the 1.5 width-to-height ratio that the crop and camera tests check, within
        // 0.02.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Glide decodes on its own threads and answers on the main looper. */
    private void waitForOverlay(ChooseOption a) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s, then asserts, so a decode that never ends
        // fails here.
        for (int i = 0; i < 500 && a.cropLayout.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, a.cropLayout.getVisibility());
    }

    private ChooseOption pickFromGallery(String category) throws Exception {
        ChooseOption a = open(category);
        a.findViewById(R.id.gallery).performClick();
        // The click only records a start-for-result; the test plays the gallery by answering it
        // with a file Uri to a PNG it just wrote.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File f = new File(a.getFilesDir(), "picked.png");
        writePng(f);
        shadowOf(a).receiveResult(pick, ChooseOption.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitForOverlay(a);
        return a;
    }

    private Intent done(ChooseOption a) {
        a.findViewById(R.id.done).performClick();
        // The 400 ms let the screen's delayed work after done run before the overlay and the
        // started intent are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.INVISIBLE, a.cropLayout.getVisibility());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void galleryPhotoIsCroppedAndOpensTheCategoryEditor() throws Exception {
        ChooseOption a = pickFromGallery("frames");
        // Starts at the picture's own 300/200 = 1.5; rotating turns it to 200x300 so the crop is
        // taller than wide, square gives equal sides, and free size keeps the rotated portrait
        // shape.
        Bitmap crop = a.cropImageView.getCroppedImage();
        assertEquals(1.5f, crop.getWidth() / (float) crop.getHeight(), 0.02f);
        a.findViewById(R.id.rotate).performClick();
        crop = a.cropImageView.getCroppedImage();
        assertTrue(crop.getHeight() > crop.getWidth());
        a.findViewById(R.id.square).performClick();
        crop = a.cropImageView.getCroppedImage();
        assertEquals(crop.getWidth(), crop.getHeight());
        a.findViewById(R.id.free_size).performClick();
        crop = a.cropImageView.getCroppedImage();
        assertTrue(crop.getHeight() > crop.getWidth());
        a.findViewById(R.id.square).performClick();
        Intent editor = done(a);
        assertEquals(Imageselection.class.getName(), editor.getComponent().getClassName());
        assertEquals("frames", editor.getStringExtra("category"));
        // image_Uri carries a directory, not a Uri; the square crop chosen just before done is
        // saved in it as temp_img.png.
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(editor.getStringExtra("image_Uri"), "temp_img.png")));
        assertEquals(saved.getWidth(), saved.getHeight());

        // The category decides the editor: frames opens Imageselection, frames1 DpActivity,
        // portrait PortraitActivity.
        assertEquals(DpActivity.class.getName(), done(pickFromGallery("frames1")).getComponent().getClassName());
        assertEquals(PortraitActivity.class.getName(), done(pickFromGallery("portrait")).getComponent().getClassName());
    }

    @Test
    public void backClosesTheCropOverlayFirst() throws Exception {
        ChooseOption a = pickFromGallery("frames");
        // Back is taken in two steps: the first only closes an open overlay and keeps the screen,
        // the second finishes it.
        a.onBackPressed();
        assertEquals(View.INVISIBLE, a.cropLayout.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void cameraPhotoFromTheFileProviderReachesTheCropOverlay() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        ChooseOption a = open("portrait");
        // Registers an activity for ACTION_IMAGE_CAPTURE so the camera intent resolves in the
        // package manager.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // A camera that answers OK without writing the photo leaves the overlay closed.
        a.findViewById(R.id.camera).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, ChooseOption.RESULT_OK, null);
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, a.cropLayout.getVisibility());
        a.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
        // The capture intent carries an output Uri from the app's FileProvider, which the camera
        // writes to.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.dalladex.ChristmasFrames.fileprovider", out.getAuthority());
        // The camera writes the file behind the FileProvider Uri (getExternalFilesDir(Pictures)).
        writePng(new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()));
        shadowOf(a).receiveResult(capture, ChooseOption.RESULT_OK, null);
        waitForOverlay(a);
        // The decoded bitmap keeps the written 300x200 shape, so the file behind the Uri was the
        // one read.
        assertEquals(1.5f, a.currentBitmap.getWidth() / (float) a.currentBitmap.getHeight(), 0.02f);
    }

    @Test
    public void galleryItemThatIsNoImageClosesTheProgressDialog() throws Exception {
        ChooseOption a = open("frames");
        a.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Text bytes fail to decode, so the screen is expected to close its progress dialog and
        // show the error toast instead of opening the overlay.
        File f = new File(a.getFilesDir(), "picked.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("not an image".getBytes());
        }
        shadowOf(a).receiveResult(pick, ChooseOption.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Polls up to 250 times at 20 ms, about 5 s, because decoding runs off the main thread.
        for (int i = 0; i < 250 && a.progressDialog.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(a.progressDialog.isShowing());
        assertEquals("Incompatible image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, a.cropLayout.getVisibility());
    }

    static int timerThreads() {
        // java.util.Timer names its thread Timer-N when no name is given, so this counts every
        // unnamed timer in the JVM, including ones started by other code.
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    // No more timer threads run than before the screen was started.
    static void assertTimersStopped(int before) throws InterruptedException {
        // A cancelled Timer's thread ends after it, not at once, so this waits up to 50 times 20
        // ms, 1 s.
        for (int i = 0; i < 50 && timerThreads() > before; i++) {
            Thread.sleep(20);
        }
        assertTrue(timerThreads() <= before);
    }

    /** Each resume starts the timer that keeps the screen in portrait; each pause must stop it. */
    @Test
    public void pausingStopsThePortraitTimer() throws Exception {
        int before = timerThreads();
        // setup() resumes once and two more rounds follow, so three timers are started and the
        // three pauses must stop them all.
        Robolectric.buildActivity(ChooseOption.class, new Intent().putExtra("category", "frames"))
                .setup().pause().resume().pause().resume().pause().stop().destroy();
        assertTimersStopped(before);
    }

    @Test
    public void greetingButtonsOpenTheGreetingsGrid() {
        ChooseOption a = open("greetings");
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonLayout1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.buttonLayout).getVisibility());
        // The two arrays line up by index: the greeting button sends cat greetings and the gif
        // button sends cat gif, both to the same grid.
        int[] ids = {R.id.greeting, R.id.gif_greeting};
        String[] cats = {"greetings", "gif"};
        for (int n = 0; n < 2; n++) {
            a.findViewById(ids[n]).performClick();
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(GreetingsGridActivity22.class.getName(), i.getComponent().getClassName());
            assertEquals(cats[n], i.getStringExtra("cat"));
        }
    }
}
