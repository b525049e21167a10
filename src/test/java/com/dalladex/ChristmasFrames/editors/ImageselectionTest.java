package com.dalladex.ChristmasFrames.editors;

import static com.dalladex.ChristmasFrames.editors.EditorScreens.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.dalladex.ChristmasFrames.Imageselection;
import com.dalladex.ChristmasFrames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the "frames" editor. */
@RunWith(RobolectricTestRunner.class)
public class ImageselectionTest {

    @Test
    public void frameBrightnessAndFlipChangeWhatIsShown() throws Exception {
        Imageselection editor = start(Imageselection.class, "frames");
        assertEquals(artColor(R.drawable.frame_1), shown(editor, R.id.top_frame).getPixel(0, 0));
        clickItem(editor, R.id.scrollViewImages_frames1, 1, R.id.imgButton);
        assertEquals(artColor(R.drawable.frame_2), shown(editor, R.id.top_frame).getPixel(0, 0));

        // Filter5 is brightness 30: every channel of the photo goes up by 30.
        click(editor, R.id.efeectsVutton);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.FilterEffectView).getVisibility());
        click(editor, R.id.Filter5);
        Bitmap bright = shown(editor, R.id.bot_img);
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
}
