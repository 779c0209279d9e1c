package com.baidu.baidumaps.mylocation.events;

import android.view.MotionEvent;

/**
 * A touch on the map view.
 */
public class MapMotionEvent {
    public final MotionEvent motionEvent;

    public MapMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
    }
}
