/*
 * Owns the map's touch pipeline and forwards map status calls. attach wires a view to a
 * dispatcher, a gesture handler and a GestureDetector, and installs a touch listener that offers
 * each event to the detector first and the handler second. Status, zoom and tilt calls go to the
 * dispatcher and animated moves, zoom and rotate steps to the motion engine, each skipped or
 * answered with a default when its helper is missing. The motion engine is created only in the
 * constructor, so after release its calls return defaults even if attach runs again.
 */
package com.baidu.walknavi.gesture;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;
import com.baidu.walknavi.NavigatorComponent;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.constant.NaviConstants;

import java.lang.ref.SoftReference;

public class MapTouchManager extends NavigatorComponent {

	private MapMotionEngine motionEngine = null;

	private NaviTouchDispatcher dispatcher = null;

	SoftReference<View> viewRef = null;
	private MapGestureHandler mapTouchHandler = null;
	private GestureDetector gestureDetector = null;
	private MapGestureListener detectorListener = null;
	private ViewTouchListener touchListener = null;

	private class ViewTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every event is consumed, so the view never handles touches itself; an event the
			// detector accepts skips the handler.
			if (gestureDetector != null &&
					gestureDetector.onTouchEvent(event)) {
				return true;
			} else if (mapTouchHandler != null && mapTouchHandler.onTouchEvent(event)) {
				// 如果gesture拦截掉事件，则不向下传递
				return true;
			}
			return true;
		}

	}

	public MapTouchManager() {
		motionEngine = new MapMotionEngine();
	}

	private void initGestureDetector(Context ctxt) {
		// Created once; the listener keeps the handler that exists at that moment, so attach must
		// create the handler before calling this.
		if (detectorListener == null) {
			detectorListener = new MapGestureListener(mapTouchHandler);
			gestureDetector = new GestureDetector(ctxt, detectorListener);
		}
	}

	public static int translateMode(int flag) {
		return NaviTouchDispatcher.translateMode(flag);
	}

	private void attachTouchListener() {
		if (touchListener == null) {
			touchListener = new ViewTouchListener();
		}
		if (viewRef != null && viewRef.get() != null) {
			viewRef.get().setOnTouchListener(touchListener);
		}
	}

    private void detachTouchListener() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setOnTouchListener(null);
        }
    }

	public float getZoomForBound(MapBound bound, int w, int h) {
		Bundle b = new Bundle();
		b.putInt("left", bound.leftBottomPt.getIntX());
		b.putInt("bottom", bound.leftBottomPt.getIntY());
		b.putInt("right", bound.rightTopPt.getIntX());
		b.putInt("top", bound.rightTopPt.getIntY());
		// Without a dispatcher the zoom defaults to 15.
		return dispatcher != null ? dispatcher.getZoomForBound(b, w, h) : 15;
	}

	public void reset() {
        detachTouchListener();
        if (dispatcher != null) {
        	dispatcher.reset();
        }
        if (mapTouchHandler != null) {
            mapTouchHandler.restoreMapListener();
        }
    }

	public void animateMove(double startX, double startY, double endX, double endY,
			long delay, long duration) {
		if (motionEngine != null) {
			motionEngine.animateMove(startX, startY, endX, endY, delay, duration);
		}
	}

	public void pan(int dx, int dy) {
		if (dispatcher != null) {
			dispatcher.pan(dx, dy);
		}
	}

	public void attach(Context ctxt, MapViewInterface mapView) {
		// The map view must also be a View, or this cast throws.
		viewRef = new SoftReference<View>((View)mapView);

		// Reattaching reuses the existing dispatcher and handler, pointing them at the new view.
		if (dispatcher == null) {
			dispatcher = new NaviTouchDispatcher(mapView);
		} else {
		    dispatcher.attachMapView(mapView);
		}

		if (mapTouchHandler == null) {
			mapTouchHandler = new MapGestureHandler(mapView);
		} else {
		    mapTouchHandler.attachMapView(mapView);
		}
		initGestureDetector(ctxt);

		attachTouchListener();
	}

	public void setMapStatus(MapStatus mapStatus) {
		if (dispatcher != null) {
			dispatcher.setMapStatus(mapStatus);
		}
	}

	public void setMapStatusWithDuration(MapStatus mapStatus, int duration) {
		if (dispatcher != null) {
			dispatcher.setMapStatusWithDuration(mapStatus, duration);
		}
	}

	public void setGestureCallback(GestureCallback callback) {
		// The detector listener and the handler each keep their own callback; before attach
		// neither exists and the callback is dropped.
		if (detectorListener != null) {
			detectorListener.setCallback(callback);
		}

		if (mapTouchHandler != null) {
			mapTouchHandler.setCallback(callback);
		}

	}

	public void setTouchEnabled(boolean enabled) {
	}

	public boolean zoomBy(float diffZoom) {
		return motionEngine != null ? motionEngine.zoomBy(diffZoom) : false;
	}

	public boolean rotateBy(int diffRotation) {
		return motionEngine != null ? motionEngine.rotateBy(diffRotation) : false;
	}

	public void setEnabledFlags(int enabledFlags) {
		if (motionEngine == null) {
			return;
		}

		// Only 1 (enable) and 0 (disable) act, switching motion types 0 to 3 together; other
		// values are ignored.
		switch (enabledFlags) {
		case 1:
			motionEngine.enable(0);
			motionEngine.enable(1);
			motionEngine.enable(2);
			motionEngine.enable(3);
			break;

		case 0:
			motionEngine.disable(0);
			motionEngine.disable(1);
			motionEngine.disable(2);
			motionEngine.disable(3);
			break;

		default:
			break;

		}

	}

	/**
	 * Puts the map at the navigation start: default level, no rotation or tilt, centred on the
	 * start (or launch) point when there is one.
	 */
	public void initMapStatus() {
		MapStatus mapStatus = getMapStatus();
		if (mapStatus == null) {
			return;
		}
		mapStatus.level = NaviConstants.defaultLevel;
		mapStatus.rotation = 0;
		mapStatus.overlooking = 0;
		// The located position wins over the start point; with neither, the centre is left as it
		// was.
		Point start = WNavigator.getInstance().getLocPoint() != null
				? WNavigator.getInstance().getLocPoint() : WNavigator.getInstance().getStartPoint();
		if (start != null) {
			mapStatus.centerPtX = start.getDoubleX();
			mapStatus.centerPtY = start.getDoubleY();
		}
		setMapStatus(mapStatus);
	}

	public void animateMapStatus(MapStatus mapStatus, int duration) {
		if (dispatcher != null) {
			dispatcher.animateMapStatus(mapStatus, duration);
		}
	}

	public boolean isRunning() {
	    return motionEngine != null ? motionEngine.isRunning() : false;
	}

	public MapStatus getMapStatus() {
	    return dispatcher != null ? dispatcher.getMapStatus() : null;
	}

	public void setTiltMode(int mode) {
	    if (dispatcher != null) {
	        dispatcher.setTiltMode(mode);
	    }
	}

	/**
	 * Without a dispatcher both level and scale read 3.
	 */
	public float getZoomLevel() {
	    return (dispatcher != null) ? dispatcher.getZoomLevel() : 3;
    }
	
	public double getScale() {
	    return dispatcher != null ? dispatcher.getScale() : 3;
	}

	@Override
	public void ready() {
		// Starts with all four motion types disabled.
		setEnabledFlags(0);
	}

	@Override
	public void release() {
		setEnabledFlags(0);
		setTiltMode(1);

		// Level is kept while rotation, tilt and offsets return to zero; this must precede the
		// dispatcher's release to reach the map.
		MapStatus mapStatus = getMapStatus();
		if (mapStatus != null) {
		    mapStatus.rotation = 0;
		    mapStatus.overlooking = 0;

	        mapStatus.xOffset = 0;
	        mapStatus.yOffset = 0;

	        setMapStatus(mapStatus);
		}

		if (motionEngine != null) {
			motionEngine.release();
			motionEngine = null;
		}

		if (dispatcher != null) {
			dispatcher.release();
			dispatcher = null;
		}


		if (mapTouchHandler != null) {
			// detach restores the view's original map listener and recycles the tracker.
			mapTouchHandler.detach();
			mapTouchHandler = null;
		}

		// Clears the callback on the detector listener, the only holder still alive.
		setGestureCallback(null);
		// With dispatcher and handler already gone, reset only removes the touch listener.
		reset();
		
		// Dropping these lets the next attach build a fresh detector.
		gestureDetector = null;
		detectorListener = null;
	}

}
