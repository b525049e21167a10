/*
 * Checks that greeting grids open the right greeting and that the viewers pass it on to
 * ShareActivity. A grid click starts a viewer with "category" and "value" extras. The viewer's
 * share click saves the greeting, and the next started intent is fed back into ShareActivity using
 * ShareActivityTest's start and next helpers. Saved and shown bitmaps are matched against the
 * drawable greet_n or the asset gif_n.gif by their centre pixel. Both the 22/2 grid and viewer
 * pair and the older pair are covered.
 */
package com.dalladex.ChristmasFrames;

import static com.dalladex.ChristmasFrames.ShareActivityTest.next;
import static com.dalladex.ChristmasFrames.ShareActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** The greeting grids and viewers, on to ShareActivity. */
@RunWith(RobolectricTestRunner.class)
public class GreetingsTest {

    /**
     * The centre pixel serves as a cheap fingerprint of a greeting; for 400 x 300 that is pixel
     * (200, 150).
     */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int greet(int n) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The drawable is looked up by name at runtime, so greet(5) reads greet_5 from the app
        // package.
        return centre(BitmapFactory.decodeResource(res, res.getIdentifier("greet_" + n, "drawable", "com.dalladex.ChristmasFrames")));
    }

    static int gif(int n) throws Exception {
        return centre(BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open("gif_" + n + ".gif")));
    }

    /**
     * Builds the extras a grid puts on the intent that opens a viewer.
     */
    static Intent open(String category, int value) {
        return new Intent().putExtra("value", value).putExtra("category", category);
    }

    /**
     * Compares the started screen's class name and the two extras it carries; -1 stands for a
     * missing value.
     */
    static void assertOpens(Class<?> screen, String category, int value, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(category, started.getStringExtra("category"));
        assertEquals(value, started.getIntExtra("value", -1));
    }

    @Test
    public void grid22FillsBothGridsAndATapOpensTheOneBasedGreeting() throws Exception {
        // Each row gives the grid's "cat" extra, the category it should forward and its item
        // count. The greetings grid forwards "images".
        String[][] grids = {{"greetings", "images", "64"}, {"gif", "gif", "20"}};
        for (String[] grid : grids) {
            GreetingsGridActivity22 screen = start(GreetingsGridActivity22.class, new Intent().putExtra("cat", grid[0]));
            RecyclerView list = screen.findViewById(R.id.img_scrollview);
            assertEquals(Integer.parseInt(grid[2]), list.getAdapter().getItemCount());
            ImageButton third = list.getChildAt(2).findViewById(R.id.imgButton);
            // Thumbnails load off the main thread, so this polls for up to about 5 seconds (1000 ×
            // 5 ms), idling the main looper each time.
            for (int i = 0; i < 1000 && third.getDrawable() == null; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(third.getDrawable());
            third.performClick();
            // The third child (index 2) opens value 3, so positions are one-based.
            assertOpens(GreetingsActivity2.class, grid[1], 3, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void viewerSharesImageAndGifGreetingsIntoShareActivityAndBackCloses() throws Exception {
        GreetingsActivity2 viewer = start(GreetingsActivity2.class, open("images", 5));
        viewer.findViewById(R.id.share).performClick();
        Intent share = next(viewer);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // For an image the share extra is a folder holding temp_img.png, and the saved file must
        // match greet_5.
        assertEquals(greet(5), centre(BitmapFactory.decodeStream(new FileInputStream(new File(share.getStringExtra("imageToShare-uri"), "temp_img.png")))));
        assertEquals(greet(5), centre(start(ShareActivity.class, share).bitmap));

        viewer = start(GreetingsActivity2.class, open("gif", 4));
        viewer.findViewById(R.id.share).performClick();
        share = next(viewer);
        // For a gif the viewer adds the category and a "val" extra as well.
        assertEquals("gif", share.getStringExtra("category"));
        assertEquals(4, share.getIntExtra("val", 0));
        assertEquals(gif(4), centre(start(ShareActivity.class, share).bitmap));

        viewer.findViewById(R.id.back).performClick();
        // Back finishes the viewer from a posted step, so the looper runs 100 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void gifThatCannotBeSavedOpensNoShareScreen() throws Exception {
        // There is no asset gif_21.gif, so saveGIF has nothing to copy and returns null.
        GreetingsActivity2 viewer = start(GreetingsActivity2.class, open("gif", 21));
        viewer.findViewById(R.id.share).performClick();
        // next gives up after its full wait and returns null when nothing started.
        assertNull(next(viewer));

        GreetingsActivity older = start(GreetingsActivity.class, open("gif", 21));
        older.findViewById(R.id.share).performClick();
        // The older viewer runs its share work on the looper, so it gets 1000 ms before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(older).getNextStartedActivity());
    }

    @Test
    public void olderGridOpensTheZeroBasedGreeting() {
        GreetingsGridActivity grid = start(GreetingsGridActivity.class, new Intent().putExtra("cat", "greetings"));
        // Only the scroll view for the chosen category is shown.
        assertEquals(View.GONE, grid.findViewById(R.id.gif_scrollview).getVisibility());
        grid.findViewById(R.id.img3).performClick();
        assertOpens(GreetingsActivity.class, "images", 3, shadowOf(grid).getNextStartedActivity());

        grid = start(GreetingsGridActivity.class, new Intent().putExtra("cat", "gif"));
        assertEquals(View.GONE, grid.findViewById(R.id.img_scrollview).getVisibility());
        grid.findViewById(R.id.gif2).performClick();
        assertOpens(GreetingsActivity.class, "gif", 2, shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void olderViewerSharesTheGreetingItShowed() throws Exception {
        GreetingsActivity viewer = start(GreetingsActivity.class, open("images", 3));
        viewer.findViewById(R.id.share).performClick();
        assertEquals(greet(3), centre(start(ShareActivity.class, next(viewer)).bitmap));

        viewer = start(GreetingsActivity.class, open("gif", 2));
        viewer.findViewById(R.id.share).performClick();
        Intent share = next(viewer);
        assertEquals(gif(2), centre(start(ShareActivity.class, share).bitmap));
        // Unlike GreetingsActivity2's image share, the older viewer hands its gif over as a
        // MediaStore content URI.
        assertEquals(MediaStore.AUTHORITY, Uri.parse(share.getStringExtra("imageToShare-uri")).getAuthority());
    }
}
