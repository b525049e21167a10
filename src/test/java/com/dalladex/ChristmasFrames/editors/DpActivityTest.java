/*
 * Tests the profile picture editor through the EditorScreens helpers. It checks frame choice, the
 * Filter12 blue overlay and the flip by reading the bitmaps the views show. It also checks that
 * sharing hands over the photo under the frame, and that back asks for confirmation before
 * closing.
 */
package com.dalladex.ChristmasFrames.editors;

import static com.dalladex.ChristmasFrames.editors.EditorScreens.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.dalladex.ChristmasFrames.DpActivity;
import com.dalladex.ChristmasFrames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "frames1" (profile picture) editor. */
@RunWith(RobolectricTestRunner.class)
public class DpActivityTest {

    @Test
    public void frameBlueOverlayAndFlipChangeWhatIsShown() throws Exception {
        DpActivity editor = start(DpActivity.class, "frames1");
        // On launch the top view shows the first profile frame, matched by its pixel at (0, 0).
        assertEquals(artColor(R.drawable.profile_1), shown(editor, R.id.top).getPixel(0, 0));
        // The item at index 1 in the frames list selects the second frame.
        clickItem(editor, R.id.scrollViewImages_frames, 1, R.id.profileframe_button);
        assertEquals(artColor(R.drawable.profile_2), shown(editor, R.id.top).getPixel(0, 0));

        // Filter12 overlays blue at depth 100: only the blue channel goes up, by 100.
        click(editor, R.id.Photo);
        // The Photo button opens the effects strip, which Filter12 is in.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.effectsScroll).getVisibility());
        click(editor, R.id.Filter12);
        Bitmap blue = shown(editor, R.id.bottom);
        assertEquals(Color.rgb(60, 160, 160), leftPixel(blue));

        click(editor, R.id.flipview);
        // Flipping must give the mirror image of the blue photo, not undo the filter.
        assertMirrored(blue, shown(editor, R.id.bottom));
    }

    @Test
    public void saveSharesPhotoUnderFrameAndBackAsksFirst() throws Exception {
        DpActivity editor = start(DpActivity.class, "frames1");
        click(editor, R.id.shareimagebutton);
        // The shared image must show the photo under the first frame, since no other frame was
        // chosen.
        assertSharedPhotoUnderFrame(editor, artColor(R.drawable.profile_1));
        assertBackAsksThenYesFinishes(editor);
    }
}
