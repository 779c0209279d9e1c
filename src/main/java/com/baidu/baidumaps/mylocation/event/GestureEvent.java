package com.baidu.baidumaps.mylocation.event;

import android.view.MotionEvent;

/**
 * A scroll on the map while the bar was shown by a gesture; motionEvent is where it began.
 */
public class GestureEvent {
    public final MotionEvent motionEvent;

    public GestureEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }
}
