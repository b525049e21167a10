package com.dalladex.ChristmasFrames.Gestures;

import android.content.Context;
import android.view.MotionEvent;

import com.dalladex.ChristmasFrames.BaseGestureDetector;

/**
 * Follows the first two fingers moving up or down together. The gesture starts when the second
 * finger lands and ends when any finger lifts, or on up or cancel.
 */
public class ShoveGestureDetector extends BaseGestureDetector {

    public static class SimpleOnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnShoveGestureListener listener;
    private float shovePixelsDelta;

    public ShoveGestureDetector(Context context, SimpleOnShoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void handleStart(int action, MotionEvent event) {
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            startGesture(event);
        }
    }

    @Override
    protected void handleInProgress(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                updateCurrentEvent(event);
                float deltaY0 = currEvent.getY(0) - prevEvent.getY(0);
                float deltaY1 = currEvent.getY(1) - prevEvent.getY(1);
                // Only both fingers moving the same way shove; a pinch or a turn does not, and the
                // listener is not told about it.
                shovePixelsDelta = deltaY0 * deltaY1 > 0 ? (deltaY0 + deltaY1) / 2 : 0;
                if (shovePixelsDelta == 0 || listener.onShove(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetEvents();
                break;
        }
    }

    /** How far the two fingers moved down together (negative: up) since the last event used. */
    public float getShovePixelsDelta() {
        return shovePixelsDelta;
    }
}
