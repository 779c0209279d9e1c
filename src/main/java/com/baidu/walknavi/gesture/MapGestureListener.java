/*
 * Adapts GestureDetector callbacks for the map: each double tap, down, fling and confirmed single
 * tap is first reported to the optional callback as a source 2 event (513 to 516), then, except
 * for down, handed to the gesture handler.
 */
package com.baidu.walknavi.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private MapGestureHandler handler;
    private GestureCallback callback;

    public MapGestureListener(MapGestureHandler handler) {
        this.handler = handler;
    }
    
    public void setCallback(GestureCallback callback) {
    	this.callback = callback;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
    	if (callback != null) {
			callback.onGestureEvent(2, 513, null);
    	}
        this.handler.onDoubleTap(e);
        // Double taps are always consumed.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
    	if (callback != null) {
    		callback.onGestureEvent(2, 515, null);
    	}
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	if (callback != null) {
    		callback.onGestureEvent(2, 516, null);
    	}
        return this.handler.onFlingGesture(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
    	if (callback != null) {
    		callback.onGestureEvent(2, 514, null);
    	}
        // Consumed only when the handler finds an object under the tap.
        return this.handler.onSingleTap(e);
    }
}
