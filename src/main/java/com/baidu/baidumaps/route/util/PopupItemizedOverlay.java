/*
 * Holds one real-time bus popup overlay for the current map view. getInstance creates it and
 * registers it on first use or when the map view changes, and returns null when there is no map.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.RtPopupOverlayItem;

/**
 * 实时公交气泡的覆盖物，首次使用时加到地图上。
 */
public class PopupItemizedOverlay extends ItemizedOverlay<RtPopupOverlayItem> {
    private static PopupItemizedOverlay instance;

    private PopupItemizedOverlay(MapGLSurfaceView mapView) {
        super(null, mapView);
    }

    /** 没有地图时为null */
    public static synchronized PopupItemizedOverlay getInstance() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null) {
            return null;
        }
        // The map views are compared by reference, so a new map view instance gets a fresh overlay
        // added to it.
        if (instance == null || instance.mMapView != mapView) {
            instance = new PopupItemizedOverlay(mapView);
            mapView.addOverlay(instance);
        }
        return instance;
    }

    public void refresh() {
        mMapView.refresh(this);
    }
}
