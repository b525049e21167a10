/*
 * Runs ImageEditor under Robolectric through the EditorScreens helpers, which write a two-colour
 * photo and start the editor by intent with the "frames" category. The tests check frame picking
 * and filters against what is shown, the delayed hand-off of a framed PNG to ShareActivity, what
 * happens when that PNG cannot be written, and that a paused editor leaves the requested
 * orientation alone.
 */
package com.dalladex.ChristmasFrames.editors;

import static com.dalladex.ChristmasFrames.editors.EditorScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalladex.ChristmasFrames.ImageEditor;
import com.dalladex.ChristmasFrames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The editor of the other version, started by intent like the others. */
@RunWith(RobolectricTestRunner.class)
public class ImageEditorTest {

    @Test
    public void frameToneCurveAndFlipChangeWhatIsShown() throws Exception {
        ImageEditor editor = start(ImageEditor.class, "frames");
        assertEquals(artColor(R.drawable.frame_1), shown(editor, R.id.top).getPixel(0, 0));
        // Positions are 0-based, so item 56 carries frame_57; clickItem scrolls there first
        // because a view holder exists only once its item is laid out.
        clickItem(editor, R.id.scrollViewImages_frames1, 56, R.id.imgButton);
        assertEquals(artColor(R.drawable.frame_57), shown(editor, R.id.top).getPixel(0, 0));

        // Filter16's curve lifts 100 to 159 and keeps 0 and 255: 60 -> 95, 160 -> 196.
        click(editor, R.id.Photo);
        click(editor, R.id.Filter16);
        Bitmap curved = shown(editor, R.id.bottom);
        // leftPixel samples a quarter of the width in, which lies in the LEFT half, so the
        // expected colour is LEFT after the curve.
        assertEquals(Color.rgb(95, 196, 95), leftPixel(curved));

        click(editor, R.id.flipview);
        // The flip is compared with the curved bitmap, so it must mirror the filtered photo rather
        // than the unfiltered one.
        assertMirrored(curved, shown(editor, R.id.bottom));
    }

    @Test
    public void saveSharesPhotoUnderFrameAndBackAsksFirst() throws Exception {
        ImageEditor editor = start(ImageEditor.class, "frames");
        click(editor, R.id.shareimagebutton);
        assertSharedPhotoUnderFrame(editor, artColor(R.drawable.frame_1));
        assertBackAsksThenYesFinishes(editor);
    }

    @Test
    public void aPngThatCannotBeWrittenIsNotHandedOn() throws Exception {
        ImageEditor editor = start(ImageEditor.class, "frames");
        // A folder where the screenshot's file goes: it cannot be written.
        assertTrue(new File(editor.getDir("HappyDiwaliFrames", Context.MODE_PRIVATE), "temp_img.png").mkdir());
        click(editor, R.id.shareimagebutton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the one-second delay nothing has been started, and the latest dialog must exist
        // yet be closed, since getLatestDialog returns null when no dialog was ever shown.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pausedEditorNoLongerForcesLandscape() throws Exception {
        ImageEditor editor = start(ImageEditor.class, "frames");
        // As leaving or closing the screen pauses it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
        editor.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The sleep runs in real time and the main looper is not idled, so only work on other
        // threads could change the orientation before the check.
        Thread.sleep(400);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, editor.getRequestedOrientation());
    }
}
