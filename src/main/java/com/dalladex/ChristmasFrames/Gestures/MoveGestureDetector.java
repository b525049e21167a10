package com.dalladex.ChristmasFrames.Gestures;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.dalladex.ChristmasFrames.BaseGestureDetector;

/**
 * Follows the focus, the mean position of the fingers on the view. A move starts with the first
 * finger down and ends on up or cancel. A finger landing or lifting only restarts the measuring, so
 * the focus does not jump when the number of fingers changes.
 */
public class MoveGestureDetector extends BaseGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_DOWN) {
            startGesture(event);
        }
    }

    @Override
    protected void handleInProgress(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                updateCurrentEvent(event);
                PointF prevFocus = focus(prevEvent);
                PointF currFocus = focus(currEvent);
                focusDelta.set(currFocus.x - prevFocus.x, currFocus.y - prevFocus.y);
                // A listener that returns false leaves prevEvent, so the next delta still counts
                // from it.
                if (listener.onMove(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                prevEvent.recycle();
                prevEvent = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetEvents();
                break;
        }
    }

    // The finger that is lifting in a pointer-up event no longer counts.
    private static PointF focus(MotionEvent event) {
        int skipIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skipIndex) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        return new PointF(sumX / count, sumY / count);
    }

    /** How far the focus moved since the last event the listener used, in view pixels. */
    public PointF getFocusDelta() {
        return focusDelta;
    }
}
