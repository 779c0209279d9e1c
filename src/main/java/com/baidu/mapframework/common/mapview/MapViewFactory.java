/*
 * Lazily creates the shared MapGLSurfaceView under the factory's lock. If an earlier run saved a
 * status in the "map_status" preferences, it restores the centre, level, rotation and tilt into
 * the new view. saveMapStatus writes those fields back. destroy saves the status, detaches the
 * view from its parent and drops both views, so the next getMapView builds fresh ones. The
 * duplicate view starts from the main view's status at the moment it is first requested.
 */
package com.baidu.mapframework.common.mapview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * Holds the app's one map view, made on first use with the map status saved last time, and the
 * second view that street view shows beside it.
 */
public class MapViewFactory {
    private static final MapViewFactory INSTANCE = new MapViewFactory();

    private MapGLSurfaceView mapView;
    private MapGLSurfaceView duplicateMapView;

    private MapViewFactory() {
    }

    public static MapViewFactory getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("map_status", Context.MODE_PRIVATE);
    }

    public synchronized MapGLSurfaceView getMapView() {
        if (mapView == null) {
            mapView = new MapGLSurfaceView(AppContext.getContext());
            SharedPreferences prefs = prefs();
            // The "level" key marks that a status was saved; without it the new view keeps its own
            // defaults.
            if (prefs.contains("level")) {
                MapStatus status = mapView.getMapStatus();
                // Doubles are stored as raw long bits because SharedPreferences has no double
                // type; doubleToLongBits in saveMapStatus makes the round trip exact.
                status.centerPtX = Double.longBitsToDouble(prefs.getLong("x", 0));
                status.centerPtY = Double.longBitsToDouble(prefs.getLong("y", 0));
                status.level = prefs.getFloat("level", status.level);
                status.rotation = prefs.getInt("rotation", 0);
                status.overlooking = prefs.getInt("overlooking", 0);
                mapView.setMapStatus(status);
            }
        }
        return mapView;
    }

    public synchronized MapGLSurfaceView getDuplicateMapView() {
        if (duplicateMapView == null) {
            duplicateMapView = new MapGLSurfaceView(AppContext.getContext());
            // The status is copied only once, on creation; later moves of the main view are not
            // mirrored.
            duplicateMapView.setMapStatus(getMapView().getMapStatus());
        }
        return duplicateMapView;
    }

    /** Keeps the map's centre, level, rotation and tilt for the next start. */
    public synchronized void saveMapStatus() {
        if (mapView == null) {
            return;
        }
        MapStatus status = mapView.getMapStatus();
        // apply writes asynchronously, so neither this method nor destroy waits for the disk.
        prefs().edit().putLong("x", Double.doubleToLongBits(status.centerPtX))
                .putLong("y", Double.doubleToLongBits(status.centerPtY))
                .putFloat("level", status.level)
                .putInt("rotation", status.rotation)
                .putInt("overlooking", status.overlooking)
                .apply();
    }

    /** The engine stand-in keeps no tiles, so what the map keeps is its status. */
    public void saveMapCache() {
        saveMapStatus();
    }

    public synchronized void destroy() {
        saveMapStatus();
        // Detaching the old view means it no longer sits in a layout once the factory has dropped
        // it.
        if (mapView != null && mapView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mapView.getParent()).removeView(mapView);
        }
        mapView = null;
        duplicateMapView = null;
    }
}
