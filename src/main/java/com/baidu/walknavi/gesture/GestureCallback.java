/*
 * Receives gesture notifications as a source, an event type and an optional payload.
 */
package com.baidu.walknavi.gesture;

public interface GestureCallback {
	void onGestureEvent(int src, int type, Object param);
}
