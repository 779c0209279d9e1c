package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

/**
 * Stand-in for the navigation engine's holder of the map view it draws into.
 */
public class BNMapViewFactory {

    private static final BNMapViewFactory sInstance = new BNMapViewFactory();

    private MapGLSurfaceView mMapView;

    public static BNMapViewFactory getInstance() {
        return sInstance;
    }

    public void attachMapView(MapGLSurfaceView view) {
        mMapView = view;
    }

    public void dettachMapView() {
        mMapView = null;
    }

    public MapGLSurfaceView getMapView() {
        return mMapView;
    }
}
