package com.baidu.mapframework.common.mapview;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The one overlay of tappable markers that pages share on the app's map view; a tap on a marker
 * goes to the listener set last.
 */
public class BaiduMapItemizedOverlay extends ItemizedOverlay<OverlayItem> {

    public interface OnTapListener {
        boolean onTap(int index);

        /** A tap on a marker's popup; type tells which part of it. */
        boolean onTap(int index, int type, GeoPoint point);

        /** A tap on the map beside the markers. */
        boolean onTap(GeoPoint point, MapGLSurfaceView mapView);
    }

    private static BaiduMapItemizedOverlay instance;

    private OnTapListener listener;

    private BaiduMapItemizedOverlay(MapGLSurfaceView mapView) {
        super(null, mapView);
    }

    public static synchronized BaiduMapItemizedOverlay getInstance() {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (instance == null) {
            instance = new BaiduMapItemizedOverlay(mapView);
        }
        // A new map view (after MapViewFactory.destroy) takes the overlay over.
        instance.mMapView = mapView;
        return instance;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.listener = listener;
    }

    public synchronized List<OverlayItem> getAllItem() {
        List<OverlayItem> all = new ArrayList<OverlayItem>();
        for (int i = 0; i < size(); i++) {
            all.add(getItem(i));
        }
        return all;
    }

    /** Redraws an item of the overlay that has changed. */
    public void updateItem(OverlayItem item) {
        mMapView.postInvalidate();
    }

    public void show() {
        if (!mMapView.getOverlays().contains(this)) {
            mMapView.addOverlay(this);
        }
        mMapView.postInvalidate();
    }

    public void hide() {
        mMapView.removeOverlay(this);
        mMapView.postInvalidate();
    }

    @Override
    public boolean onTap(int index) {
        return listener != null && listener.onTap(index);
    }

    public boolean onTap(int index, int type, GeoPoint point) {
        return listener != null && listener.onTap(index, type, point);
    }

    @Override
    public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
        return listener != null && listener.onTap(point, mapView);
    }
}
