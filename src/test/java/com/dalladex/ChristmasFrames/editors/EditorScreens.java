package com.dalladex.ChristmasFrames.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalladex.ChristmasFrames.R;
import com.dalladex.ChristmasFrames.ShareActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Drives an editor the way the app reaches it; shared by the four editor tests. */
final class EditorScreens {
    /** The test photo: left half LEFT, right half RIGHT. */
    static final int LEFT = Color.rgb(60, 160, 60), RIGHT = Color.rgb(60, 60, 160);

    /** Starts the editor as ChooseOption does: "image_Uri" names the folder holding temp_img.png. */
    static <T extends Activity> T start(Class<T> editor, String category) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File folder = context.getDir("Christmas Frames", Context.MODE_PRIVATE);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(RIGHT);
        Paint paint = new Paint();
        paint.setColor(LEFT);
        canvas.drawRect(0, 0, 200, 300, paint);
        try (FileOutputStream out = new FileOutputStream(new File(folder, "temp_img.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, editor).putExtra("image_Uri", folder.toString()).putExtra("category", category);
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Scrolls a frames list to its n-th (0-based) item and taps it. */
    static void clickItem(Activity activity, int listId, int n, int buttonId) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(n);
        idle();
        list.findViewHolderForAdapterPosition(n).itemView.findViewById(buttonId).performClick();
        idle();
    }

    static Bitmap shown(Activity activity, int imageViewId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
    }

    static int artColor(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
    }

    /** The first quarter's pixel of the shown photo, at half height. */
    static int leftPixel(Bitmap photo) {
        return photo.getPixel(photo.getWidth() / 4, photo.getHeight() / 2);
    }

    static void assertMirrored(Bitmap before, Bitmap after) {
        int w = before.getWidth(), y = before.getHeight() / 2;
        assertEquals(w, after.getWidth());
        for (int x : new int[]{w / 4, w * 3 / 4}) {
            assertEquals(before.getPixel(w - 1 - x, y), after.getPixel(x, y));
        }
    }

    /**
     * After the editor's one-second delay ShareActivity is opened with the folder whose temp_img.png
     * holds the photo seen through the frame's middle and the frame's border over it.
     */
    static void assertSharedPhotoUnderFrame(Activity editor, int frameColor) throws IOException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(new File(share.getStringExtra("imageToShare-uri"), "temp_img.png")));
        int y = saved.getHeight() / 2, middle = saved.getPixel(100, y);
        assertEquals(frameColor, saved.getPixel(10, y));
        assertTrue(Integer.toHexString(middle), middle == LEFT || middle == RIGHT);
    }

    /** Back shows the exit panel; "yes" closes the editor. */
    static void assertBackAsksThenYesFinishes(Activity editor) {
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.exit_layout).getVisibility());
        click(editor, R.id.yes);
        assertTrue(editor.isFinishing());
    }
}
