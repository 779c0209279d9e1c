package com.baidu.navisdk.comapi.mapcontrol;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.model.datastruct.RoutePlanResultItem;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

/**
 * Stand-in for the navigation engine's map control. It makes the map view and keeps its style
 * (2/4 day, 3/5 night); the shared map data is this engine's own.
 */
public class BNMapController extends BNSubject {

    private static BNMapController sInstance;

    private MapGLSurfaceView mMapView;
    private int mStyleMode = 4;
    private boolean mSharedData = true;

    public static synchronized BNMapController getInstance() {
        if (sInstance == null) {
            sInstance = new BNMapController();
        }
        return sInstance;
    }

    public static synchronized void destory() {
        sInstance = null;
    }

    public MapGLSurfaceView initMapView(Context context, Bundle params) {
        mMapView = new MapGLSurfaceView(context);
        mMapView.setDayStyle(mStyleMode == 2 || mStyleMode == 4);
        return mMapView;
    }

    public void setStyleMode(int mode) {
        mStyleMode = mode;
        if (mMapView != null) {
            mMapView.setDayStyle(mode == 2 || mode == 4);
        }
    }

    /** Layer 13 routes, 4 car parks; which layers show, and which route item is focused. */
    private final java.util.HashSet<Integer> mShownLayers = new java.util.HashSet<Integer>();
    private int mLayerMode;
    private int mFocusedRoute;

    public void setLayerMode(int mode) {
        mLayerMode = mode;
    }

    public void showLayer(int layer, boolean show) {
        if (show) {
            mShownLayers.add(layer);
        } else {
            mShownLayers.remove(layer);
        }
    }

    /** Redraws a layer; the stand-in map view just repaints. */
    public void updateLayer(int layer) {
        if (mMapView != null) {
            mMapView.invalidate();
        }
    }

    public void focusItem(int layer, int item, boolean focus) {
        if (layer == 13 && focus) {
            mFocusedRoute = item;
        }
    }

    /** Fits the routes (or points) into rect; the stand-in map view has no camera to move. */
    public void updateMapViewForRP(ArrayList<RoutePlanResultItem> items, Rect rect, boolean portrait) {
        updateLayer(13);
    }

    public void updateMapViewWithGeoPoints(ArrayList<GeoPoint> points, Rect rect, boolean portrait) {
        updateLayer(4);
    }

    public boolean releaseSharedMapData() {
        boolean had = mSharedData;
        mSharedData = false;
        return had;
    }

    public boolean updateShareMapData() {
        mSharedData = true;
        return true;
    }
}
