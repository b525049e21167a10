/*
 * Runs PortraitActivity, the "portrait" editor, under Robolectric with the EditorScreens helpers.
 * One test picks frames from the grid that selectsuitbutton opens, then applies a saturation
 * filter and a flip to the photo; the other checks the delayed hand-off of a framed PNG to
 * ShareActivity and the exit panel on back.
 */
package com.dalladex.ChristmasFrames.editors;

import static com.dalladex.ChristmasFrames.editors.EditorScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.ChristmasFrames.PortraitActivity;
import com.dalladex.ChristmasFrames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "portrait" editor with its grid of frames. */
@RunWith(RobolectricTestRunner.class)
public class PortraitActivityTest {

    @Test
    public void frameSaturationAndFlipChangeWhatIsShown() throws Exception {
        PortraitActivity editor = start(PortraitActivity.class, "portrait");
        assertEquals(artColor(R.drawable.portrait_1), shown(editor, R.id.frame_image).getPixel(0, 0));
        click(editor, R.id.selectsuitbutton);
        // Grid items are tapped through item_image, and position 1 is the second item, so
        // portrait_2 should replace portrait_1.
        clickItem(editor, R.id.recyclerview_stickers, 1, R.id.item_image);
        assertEquals(artColor(R.drawable.portrait_2), shown(editor, R.id.frame_image).getPixel(0, 0));
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.scrollViewImages).getVisibility());
        // After the last frame is picked, the reopened grid is still where it was left.
        click(editor, R.id.selectsuitbutton);
        clickItem(editor, R.id.recyclerview_stickers, 12, R.id.item_image);
        click(editor, R.id.selectsuitbutton);
        // No scroll happens between reopening and this check, so a holder at position 12 exists
        // only if the list stayed where item 12 was picked.
        assertNotNull(((RecyclerView) editor.findViewById(R.id.recyclerview_stickers)).findViewHolderForAdapterPosition(12));

        // Filter20 saturates by 4.3: the green photo half becomes pure green.
        click(editor, R.id.Photo);
        click(editor, R.id.Filter20);
        Bitmap saturated = shown(editor, R.id.original_image);
        assertEquals(Color.rgb(0, 255, 0), leftPixel(saturated));

        click(editor, R.id.flipview);
        // As with the other editors, the flip is checked against the filtered bitmap, not the
        // unfiltered photo.
        assertMirrored(saturated, shown(editor, R.id.original_image));
    }

    @Test
    public void doneSharesPhotoUnderFrameAndBackAsksFirst() throws Exception {
        PortraitActivity editor = start(PortraitActivity.class, "portrait");
        click(editor, R.id.donebutton);
        // No frame is picked in this test, so the border under the saved photo's edge must still
        // be portrait_1's colour.
        assertSharedPhotoUnderFrame(editor, artColor(R.drawable.portrait_1));
        assertBackAsksThenYesFinishes(editor);
    }
}
