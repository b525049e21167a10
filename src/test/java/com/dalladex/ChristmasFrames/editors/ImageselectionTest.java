/*
 * Runs Imageselection, the "frames" editor, under Robolectric with the EditorScreens helpers,
 * which write a two-colour photo into the app's "Christmas Frames" folder and start the editor by
 * intent. The tests check that a picked frame and a brightness filter change what is shown, that
 * done hands a framed PNG to ShareActivity after a one-second delay and back asks before closing,
 * and that an unwritable PNG path starts nothing and makes saveBitmap return null.
 */
package com.dalladex.ChristmasFrames.editors;

import static com.dalladex.ChristmasFrames.editors.EditorScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dalladex.ChristmasFrames.Imageselection;
import com.dalladex.ChristmasFrames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** The "frames" editor. */
@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest {

    @Test
    public void frameBrightnessAndFlipChangeWhatIsShown() throws Exception {
        Imageselection editor = start(Imageselection.class, "frames");
        assertEquals(artColor(R.drawable.frame_1), shown(editor, R.id.top_frame).getPixel(0, 0));
        // Position 1 is the second item, so frame_2 replaces the starting frame_1.
        clickItem(editor, R.id.scrollViewImages_frames1, 1, R.id.imgButton);
        assertEquals(artColor(R.drawable.frame_2), shown(editor, R.id.top_frame).getPixel(0, 0));

        // Filter5 is brightness 30: every channel of the photo goes up by 30.
        click(editor, R.id.efeectsVutton);
        // The effects button opens the filter panel, which is checked before a filter is chosen.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.FilterEffectView).getVisibility());
        click(editor, R.id.Filter5);
        Bitmap bright = shown(editor, R.id.bot_img);
        // With LEFT at 60, 160, 60, adding 30 to each channel gives 90, 190, 90 at the sampled
        // quarter-width pixel.
        assertEquals(Color.rgb(90, 190, 90), leftPixel(bright));

        click(editor, R.id.flipview);
        assertMirrored(bright, shown(editor, R.id.bot_img));
    }

    @Test
    public void doneSharesPhotoUnderFrameAndBackAsksFirst() throws Exception {
        Imageselection editor = start(Imageselection.class, "frames");
        click(editor, R.id.done);
        assertSharedPhotoUnderFrame(editor, artColor(R.drawable.frame_1));
        assertBackAsksThenYesFinishes(editor);
    }

    @Test
    public void aPngThatCannotBeWrittenIsNotHandedOn() throws Exception {
        Imageselection editor = start(Imageselection.class, "frames");
        // A folder where the screenshot's file goes: it cannot be written.
        File screenshot = new File(editor.getDir("Christmas Frames", Context.MODE_PRIVATE), "temp_img.png");
        // start() already wrote temp_img.png here, so it is deleted before a folder takes its
        // name; if the delete fails, mkdir is never tried and the assertion fails.
        assertTrue(screenshot.delete() && screenshot.mkdir());
        click(editor, R.id.done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Before Android Q the PNG goes into a folder of external storage; a file stands in its way.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Christmas Frames").createNewFile());
        // createNewFile returns true only if nothing was there, and with that file in the folder's
        // place saveBitmap must return null.
        assertNull(editor.saveBitmap(shown(editor, R.id.bot_img)));
    }
}
