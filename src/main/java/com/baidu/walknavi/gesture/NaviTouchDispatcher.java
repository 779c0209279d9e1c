/*
 * Forwards map status reads and writes to the attached MapViewInterface, which can be swapped with
 * attachMapView or dropped by release. With no view attached, writes are ignored and reads fall
 * back to defaults: a null status, zoom level 3 and fit level 15. Pixel moves become map units
 * through a scale that doubles with each level below 18.
 */
package com.baidu.walknavi.gesture;

import android.os.Bundle;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.MapViewInterface;

/**
 * Hands walking navigation's map moves to the map view it is attached to.
 */
class NaviTouchDispatcher {

    /** Scale bar length in metres for levels 3 to 21. */
    private static final int[] SCALE_METRES = {2000000, 1000000, 500000, 200000, 100000, 50000, 25000,
            20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5};

    private MapViewInterface mMapView;

    NaviTouchDispatcher(MapViewInterface mapView) {
        mMapView = mapView;
    }

    /**
     * Clamps the level into 3..21 and looks up its scale bar length; level 15 gives index 12,
     * which is 500 m.
     */
    static int translateMode(int level) {
        int i = Math.max(3, Math.min(21, level)) - 3;
        return SCALE_METRES[i];
    }

    void attachMapView(MapViewInterface mapView) {
        mMapView = mapView;
    }

    float getZoomForBound(Bundle b, int w, int h) {
        // The bundle needs the int keys left, bottom, right and top; a missing key reads as 0.
        MapBound bound = new MapBound(b.getInt("left"), b.getInt("bottom"), b.getInt("right"), b.getInt("top"));
        return mMapView == null ? 15 : mMapView.getZoomToBound(bound, w, h);
    }

    void reset() {
    }

    /** Moves the map by dx, dy pixels. */
    void pan(int dx, int dy) {
        MapStatus status = getMapStatus();
        if (status != null) {
            double scale = getScale();
            status.centerPtX += dx * scale;
            // dy is subtracted, so the map y axis runs opposite to screen y here.
            status.centerPtY -= dy * scale;
            setMapStatus(status);
        }
    }

    void setMapStatus(MapStatus status) {
        if (mMapView != null && status != null) {
            mMapView.setMapStatus(status);
        }
    }

    void setMapStatusWithDuration(MapStatus status, int duration) {
        animateMapStatus(status, duration);
    }

    void animateMapStatus(MapStatus status, int duration) {
        if (mMapView != null && status != null) {
            mMapView.animateTo(status, duration);
        }
    }

    MapStatus getMapStatus() {
        return mMapView == null ? null : mMapView.getMapStatus();
    }

    /** Tilt 6 looks ahead (3D), any other mode looks straight down. */
    void setTiltMode(int mode) {
        MapStatus status = getMapStatus();
        if (status != null) {
            status.overlooking = mode == 6 ? -45 : 0;
            setMapStatus(status);
        }
    }

    float getZoomLevel() {
        return mMapView == null ? 3 : mMapView.getZoomLevel();
    }

    /** Map units per pixel at the current level. */
    double getScale() {
        // Level 18 gives 1 and level 16 gives 4; with no view, the default level 3 gives 32768.
        return Math.pow(2, 18 - getZoomLevel());
    }

    void release() {
        mMapView = null;
    }
}
