/*
 * Checks the share screen with intents like those sent by the editors and greetings. An editor's
 * intent names a private folder holding temp_img.png. Sharing writes that PNG into MediaStore and
 * sends its URI through a chooser, and Save stores it and records savedImageUri. A gif arrives as
 * a ready content URI with Save hidden. The helpers start a screen, wait for the next started
 * intent, decode a URI and unwrap a chooser; GreetingsTest uses them as well.
 */
package com.dalladex.ChristmasFrames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dalladex.ChristmasFrames.Ads.AdmobConsent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/** The share screen, started as the editors and greetings start it. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() without idling; screens that post work are waited on through next.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    // The next screen the activity starts, waiting for its worker threads and delayed posts.
    static Intent next(Activity activity) throws InterruptedException {
        // Polls up to 1500 times, sleeping 5 ms for worker threads and running 10 ms of the main
        // looper for delayed posts. The found intent is consumed; null means nothing started in
        // roughly 22 seconds.
        for (int i = 0; i < 1500; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) return started;
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return null;
    }

    static Bitmap read(Uri uri) throws Exception {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri));
    }

    // As an editor hands over its result: a folder holding temp_img.png.
    static Intent fromEditor() throws Exception {
        // A 40 x 30 photo in one colour lets a single pixel prove the right image was written.
        File dir = RuntimeEnvironment.getApplication().getDir("Christmas Frames", Context.MODE_PRIVATE);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 30, 60));
        try (OutputStream out = new FileOutputStream(new File(dir, "temp_img.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Intent().putExtra("imageToShare-uri", dir.getPath()).putExtra("category", "frames");
    }

    static Intent sent(Intent chooser) {
        // The screen starts a chooser whose EXTRA_INTENT carries the actual ACTION_SEND.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shareAndSaveWriteThePngIntoMediaStore() throws Exception {
        ShareActivity share = start(ShareActivity.class, fromEditor());
        share.findViewById(R.id.multiple).performClick();
        Uri shared = sent(next(share)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.AUTHORITY, shared.getAuthority());
        Bitmap png = read(shared);
        assertEquals(40, png.getWidth());
        assertEquals(Color.rgb(200, 30, 60), png.getPixel(20, 15));

        // Clearing the field makes the save click prove that it sets savedImageUri again.
        share.savedImageUri = null;
        share.findViewById(R.id.save_button).performClick();
        // Saving finishes on the looper, so 500 ms are run before the field is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Color.rgb(200, 30, 60), read(share.savedImageUri).getPixel(20, 15));
    }

    @Test
    public void aShareThatCannotBeWrittenSendsNothing() throws Exception {
        // The test's first MediaStore row lands on a full disk.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStream(Uri.parse("content://media/external/images/media/1"), new FileOutputStream("/dev/full"));
        ShareActivity share = start(ShareActivity.class, fromEditor());
        share.findViewById(R.id.multiple).performClick();
        assertNull(next(share));
        // A failed write also leaves nothing recorded as saved.
        assertNull(share.savedImageUri);
    }

    @Test
    public void gifHidesSaveAndSharesTheGivenUri() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentValues gifRow = new ContentValues();
        gifRow.put(MediaStore.MediaColumns.MIME_TYPE, "image/gif");
        // Inserts a gif row and copies the asset's bytes into it, as the gif viewer hands one
        // over.
        Uri gif = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gifRow);
        try (OutputStream out = app.getContentResolver().openOutputStream(gif)) {
            out.write(app.getAssets().open("gif_1.gif").readAllBytes());
        }
        ShareActivity share = start(ShareActivity.class, new Intent().putExtra("imageToShare-uri", gif.toString()).putExtra("category", "gif"));
        assertEquals(View.GONE, share.findViewById(R.id.save_layout).getVisibility());
        share.findViewById(R.id.multiple).performClick();
        // The gif is shared by its given URI without being written again.
        assertEquals(gif, sent(next(share)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeBackAndMoreApps() throws Exception {
        ShareActivity share = start(ShareActivity.class, fromEditor());
        share.findViewById(R.id.more_apps).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Dalladex+Technologies", next(share).getDataString());
        share.findViewById(R.id.home).performClick();
        Intent home = next(share);
        assertEquals(SecondActivity.class.getName(), home.getComponent().getClassName());
        // Home starts SecondActivity and finishes this screen.
        assertTrue(share.isFinishing());

        share = start(ShareActivity.class, fromEditor());
        View panel = share.findViewById(R.id.DialogBoxLayout);
        share.onBackPressed();
        assertEquals(View.VISIBLE, panel.getVisibility());
        share.findViewById(R.id.no).performClick();
        // No only hides the panel, leaving the screen open.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertFalse(share.isFinishing());
        share.onBackPressed();
        share.findViewById(R.id.yes).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void rateDialogMailsFeedbackAndRateNowOpensStoreOnce() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The static preference field is set before the screen starts, so consent is read as given
        // and the rate dialog shows.
        AdmobConsent.sharedPreferences_consent = app.getSharedPreferences("admob_consent", Context.MODE_PRIVATE);
        AdmobConsent.sharedPreferences_consent.edit().putBoolean("consent", true).commit();

        ShareActivity share = start(ShareActivity.class, fromEditor());
        ShadowDialog.getLatestDialog().findViewById(R.id.suggestions).performClick();
        // Suggestions sends a mail whose first recipient is the support address.
        assertEquals("support@mail.example", sent(next(share)).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        share = start(ShareActivity.class, fromEditor());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate_now).performClick();
        assertEquals("market://details?id=com.dalladex.ChristmasFrames", next(share).getDataString());
        // Rate now opens the store and closes the dialog.
        assertFalse(rate.isShowing());
        start(ShareActivity.class, fromEditor());
        // A third screen shows no new dialog, so the latest is still the one rated.
        assertSame(rate, ShadowDialog.getLatestDialog());
    }
}
