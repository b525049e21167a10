/*
 * Tracks one touch gesture across a stream of MotionEvents for subclasses. onTouchEvent masks the
 * action and sends it to handleStart while no gesture is in progress, and to handleInProgress once
 * one is. Subclasses call startGesture to copy the first event into prevEvent and mark the gesture
 * started. For each later event they call updateCurrentEvent, which keeps a copy in currEvent and
 * measures time and pressure against prevEvent. resetEvents recycles both copies and ends the
 * gesture.
 */
package com.dalladex.ChristmasFrames;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {

    protected final Context context;
    protected boolean inProgress;

    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;

    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context){
        this.context = context;
    }

    protected abstract void handleStart(int action, MotionEvent event);
    protected abstract void handleInProgress(int action, MotionEvent event);

    protected void resetEvents(){
        if(prevEvent != null){
            prevEvent.recycle();
            prevEvent = null;
        }

        if(currEvent != null){
            currEvent.recycle();
            currEvent = null;
        }

        inProgress = false;
    }

    /** Starts a gesture at this event: it becomes prevEvent, and later events go to handleInProgress. */
    protected void startGesture(MotionEvent event){
        resetEvents();
        // The event is copied with obtain because the caller's MotionEvent may be reused after
        // dispatch. The copy is owned here and recycled in resetEvents.
        prevEvent = MotionEvent.obtain(event);
        timeDelta = 0;
        inProgress = true;
    }

    /**
     * Requires a prior startGesture: prevEvent is dereferenced without a null check, so calling
     * this first throws a NullPointerException.
     */
    protected void updateCurrentEvent(MotionEvent event){
        final MotionEvent prev = prevEvent;

        if(currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }

        currEvent = MotionEvent.obtain(event);

        timeDelta = event.getEventTime() - prev.getEventTime();

        currPressure = event.getPressure(event.getActionIndex());
        prevPressure = prev.getPressure(prev.getActionIndex());
    }

    /**
     * currEvent is null until updateCurrentEvent has run, so calling this at the start of a
     * gesture throws.
     */
    public long getEventTime(){
        return currEvent.getEventTime();
    }

    public long getTimeDelta() {
        return timeDelta;
    }

    public boolean isInProgress(){
        return inProgress;
    }

    public boolean onTouchEvent(MotionEvent motionEvent){
        // ACTION_MASK drops the pointer-index bits, so a second finger's ACTION_POINTER_DOWN
        // yields the same value whichever pointer caused it.
        final int action = (motionEvent.getAction() & MotionEvent.ACTION_MASK);

        if(!inProgress){
            handleStart(action, motionEvent);
        } else {
            handleInProgress(action, motionEvent);
        }
        // Returns true whatever the handlers did.
        return true;
    }

}
