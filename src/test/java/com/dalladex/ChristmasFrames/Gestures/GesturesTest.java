/*
 * Drives touch gestures through the editors' photo views and straight into the move, rotate and
 * shove detectors. The editor tests check the image matrix that results, and the detector tests
 * check the deltas their listeners receive. The event helper builds multi-finger MotionEvents,
 * touch dispatches one and reads the view's matrix back as nine values, and start writes a red 400
 * x 300 PNG before launching an editor on its folder. Detector listeners append to the seen list
 * in call order. Every sequence opens with ACTION_DOWN before any pointer event, as a real gesture
 * does.
 */
package com.dalladex.ChristmasFrames.Gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalladex.ChristmasFrames.DpActivity;
import com.dalladex.ChristmasFrames.Imageselection;
import com.dalladex.ChristmasFrames.PortraitActivity;
import com.dalladex.ChristmasFrames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GesturesTest {

    /**
     * The Robolectric application, used for files, intents and detector construction.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks append here in order. JUnit builds a new instance for each test, so every
     * test starts with an empty list.
     */
    private final List<Float> seen = new ArrayList<>();

    // An event of the given action with one finger per (x, y) pair; index picks the finger that
    // lands or lifts.
    private static MotionEvent event(int action, int index, float... xy) {
        // Pairs of coordinates give the finger count, so six floats make three fingers, and finger
        // i always gets pointer id i. An event that lifts a finger still lists it; the next event
        // simply drops it.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The pointer index is packed above the action. ACTION_POINTER_DOWN (5) with index 1
        // becomes 5 | 1 << 8 = 261. Times, meta and button state, device, edge flags, source and
        // flags are all 0, and both precisions are 1.
        return MotionEvent.obtain(0, 0, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] touch(ImageView view, int action, int index, float... xy) {
        // The matrix is read only after the view has handled the event, so it shows that event's
        // effect.
        view.dispatchTouchEvent(event(action, index, xy));
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    // Starts an editor on a 400 x 300 photo, as ChooseOption does, and lets it lay out.
    private <T extends Activity> T start(Class<T> editor, String category) throws Exception {
        // The editor gets this folder in "image_Uri" (a path, not a URI) and loads temp_img.png
        // from it.
        File dir = context.getFilesDir();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "temp_img.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, editor)
                .putExtra("image_Uri", dir.getAbsolutePath()).putExtra("category", category);
        // setup() runs the editor through create, start, resume and visible. Idling the main
        // looper then runs posted layout work, so the image matrix is set before any touch.
        T activity = Robolectric.buildActivity(editor, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Where the view draws the middle of its photo.
    private static float[] middle(ImageView view) {
        // The intrinsic centre, (200, 150) for the 400 x 300 photo, is mapped through the current
        // matrix into view coordinates.
        float[] middle = {view.getDrawable().getIntrinsicWidth() / 2f, view.getDrawable().getIntrinsicHeight() / 2f};
        view.getImageMatrix().mapPoints(middle);
        return middle;
    }

    // Two fingers level across the photo's middle turn 30 degrees round it: the photo turns in place.
    private static void assertTurnKeepsMiddle(ImageView view) {
        float x = middle(view)[0], y = middle(view)[1];
        // dx = 50 cos 30 ≈ 43.30 and dy = 50 sin 30 = 25, so both fingers stay 50 from the middle
        // while the line between them turns 30 degrees.
        float dx = (float) (50 * Math.cos(Math.toRadians(30)));
        float dy = (float) (50 * Math.sin(Math.toRadians(30)));
        touch(view, MotionEvent.ACTION_DOWN, 0, x - 50, y);
        touch(view, MotionEvent.ACTION_POINTER_DOWN, 1, x - 50, y, x + 50, y);
        float[] turned = touch(view, MotionEvent.ACTION_MOVE, 0, x - dx, y - dy, x + dx, y + dy);
        // For a scale-and-rotate matrix, atan2(MSKEW_Y, MSCALE_X) is the turn angle. abs accepts
        // either sign of the turn here.
        assertEquals(30, Math.abs(Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X]))), 0.1);
        // A turn round the fingers' midpoint must leave the drawn middle within half a pixel of
        // where it was.
        assertEquals(x, middle(view)[0], 0.5f);
        assertEquals(y, middle(view)[1], 0.5f);
    }

    @Test
    public void dragMovesAndTwoFingerTurnRotatesTheEditorsPhoto() throws Exception {
        ImageView photoView = start(Imageselection.class, "frames").findViewById(R.id.bot_img);

        // The photo is fitted on launch, so translations are compared as differences from this
        // first reading.
        float[] start = touch(photoView, MotionEvent.ACTION_DOWN, 0, 500, 800);
        float[] moved = touch(photoView, MotionEvent.ACTION_MOVE, 0, 560, 850);
        assertEquals(60, moved[Matrix.MTRANS_X] - start[Matrix.MTRANS_X], 0.01f);
        assertEquals(50, moved[Matrix.MTRANS_Y] - start[Matrix.MTRANS_Y], 0.01f);
        // A single finger only moves the photo: a drag of (60, 50) shifts the translation by
        // exactly that, and a zero skew means no turn.
        assertEquals(0, moved[Matrix.MSKEW_Y], 0.0001f);

        // A second finger lands level with the first, then both turn 30 degrees clockwise round
        // their middle (660, 850).
        touch(photoView, MotionEvent.ACTION_POINTER_DOWN, 1, 560, 850, 760, 850);
        // Finger 1 goes from (760, 850) to (746.6, 900) and finger 0 mirrors it. The line between
        // them now has atan2(100, 173.2) = 30 degrees, and the middle (660, 850) stays put.
        float dx = (float) (100 * Math.cos(Math.toRadians(30)));
        float dy = (float) (100 * Math.sin(Math.toRadians(30)));
        float[] turned = touch(photoView, MotionEvent.ACTION_MOVE, 0, 660 - dx, 850 - dy, 660 + dx, 850 + dy);
        // There is no abs here, so the turn must come out positive. With y growing downwards, a
        // positive angle is clockwise on screen.
        assertEquals(30, Math.toDegrees(Math.atan2(turned[Matrix.MSKEW_Y], turned[Matrix.MSCALE_X])), 0.1);
    }

    @Test
    public void theProfileEditorTurnsItsPhotoFittedToTheSquareInPlace() throws Exception {
        assertTurnKeepsMiddle(start(DpActivity.class, "frames1").findViewById(R.id.bottom));
    }

    @Test
    public void thePortraitEditorTurnsANewPhotoInPlace() throws Exception {
        PortraitActivity editor = start(PortraitActivity.class, "portrait");
        // A new photo comes back and is fitted to the screen.
        shadowOf(editor).callOnActivityResult(PortraitActivity.Request_Code, 3,
                new Intent().putExtra("image_Uri", context.getFilesDir().getAbsolutePath()));
        assertTurnKeepsMiddle(editor.findViewById(R.id.original_image));
    }

    @Test
    public void moveFollowsTheFocusWithoutJumpsAndEndsOnUp() {
        MoveGestureDetector detector = new MoveGestureDetector(context, new MoveGestureDetector.SimpleOnMoveGestureListener() {
            @Override
            public boolean onMove(MoveGestureDetector d) {
                seen.add(d.getFocusDelta().x);
                seen.add(d.getFocusDelta().y);
                return true;
            }
        });
        // A single finger down is enough to start a move gesture.
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100, 100));
        assertTrue(detector.isInProgress());
        // The focus goes from (100, 100) to (130, 90), which gives the first delta (30, -10).
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 130, 90));
        // A second finger lands and both move 10 right: the focus moves 10, it does not jump.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 1, 130, 90, 300, 100));
        // The mean goes from (215, 95) to (225, 95), giving delta (10, 0).
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 140, 90, 310, 100));
        // The second finger lifts; the first one moves 5 down.
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 1, 140, 90, 310, 100));
        // The focus is measured against the first finger alone, so (140, 90) to (140, 95) gives
        // (0, 5) rather than a jump back from the old two-finger mean.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 140, 95));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 0, 140, 95));
        assertFalse(detector.isInProgress());
        // This move comes after the UP and must add nothing to seen.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 200, 200));
        assertEquals(List.of(30f, -10f, 10f, 0f, 0f, 5f), seen);
    }

    @Test
    public void rotateNeedsTwoFingersAndMeasuresTheirTurn() {
        RotateGestureDetector detector = new RotateGestureDetector(context, new RotateGestureDetector.SimpleOnRotateGestureListener() {
            @Override
            public boolean onRotate(RotateGestureDetector d) {
                seen.add(d.getRotationDegreesDelta());
                return true;
            }
        });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100, 100));
        // With only one finger there is no line to turn, so the gesture has not begun.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 150, 180));
        assertFalse(detector.isInProgress());
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 1, 100, 100, 200, 100));
        assertTrue(detector.isInProgress());
        // The second finger goes round the first by 90 degrees clockwise on screen (y grows
        // downwards), then on across the +-180 line without a jump.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 100, 100, 100, 200));
        // The vector (-100, 10) lies at 180 - 5.71 = 174.29 degrees, so this step is 84.29 and is
        // reported as -84.29.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 100, 100, 0, 110));
        // The vector (-100, -10) is at -174.29. The true change is 11.42 across the +-180 line,
        // not 348.58, so the delta is -11.42.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 100, 100, 0, 90));
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 1, 100, 100, 0, 90));
        assertFalse(detector.isInProgress());
        // The gesture ended when the second finger lifted, so this move adds no fourth value.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 120, 120));
        assertEquals(3, seen.size());
        assertEquals(-90f, seen.get(0), 0.01f);
        assertEquals(-(90 - Math.toDegrees(Math.atan2(10, 100))), seen.get(1), 0.01f);
        assertEquals(-2 * Math.toDegrees(Math.atan2(10, 100)), seen.get(2), 0.01f);
    }

    @Test
    public void shoveIsTwoFingersGoingUpOrDownTogether() {
        ShoveGestureDetector detector = new ShoveGestureDetector(context, new ShoveGestureDetector.SimpleOnShoveGestureListener() {
            @Override
            public boolean onShove(ShoveGestureDetector d) {
                seen.add(d.getShovePixelsDelta());
                return true;
            }
        });
        detector.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 100, 100));
        // One finger cannot shove, so this move reports nothing.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 100, 160));
        detector.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN, 1, 100, 160, 300, 160));
        // The fingers move down 20 and 30, and their mean gives 25.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 100, 180, 300, 190));
        // Apart (a pinch) is no shove, then both go up.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 100, 170, 300, 200));
        // From y 170 and 200 to 160 and 180 is up 10 and 20, which gives a mean of -15.
        detector.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0, 100, 160, 300, 180));
        detector.onTouchEvent(event(MotionEvent.ACTION_UP, 0, 100, 160));
        assertFalse(detector.isInProgress());
        assertEquals(List.of(25f, -15f), seen);
    }
}
