package com.dalladex.ChristmasFrames.Gestures;

import android.content.Context;
import android.view.MotionEvent;

import com.dalladex.ChristmasFrames.BaseGestureDetector;

/**
 * Follows the turn of the line between the first two fingers. The gesture starts when the second
 * finger lands and ends when any finger lifts, or on up or cancel.
 */
public class RotateGestureDetector extends BaseGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener listener;
    private float rotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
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
                float delta = angle(prevEvent) - angle(currEvent);
                // Crossing the +-180 line must not look like a turn of almost a full circle.
                if (delta > 180) {
                    delta -= 360;
                } else if (delta < -180) {
                    delta += 360;
                }
                rotationDegreesDelta = delta;
                if (listener.onRotate(this)) {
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

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Degrees the line between the fingers turned since the last event the listener used,
     * counter-clockwise on screen being positive (y grows downwards).
     */
    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }
}
