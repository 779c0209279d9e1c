package com.baidu.walknavi.g;

/**
 * Every call shown passes null as param.
 */
public interface GestureCallback {
	void onGestureEvent(int src, int type, Object param);
}
