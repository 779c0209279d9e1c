/*
 * Single itemized overlay on the shared map view whose taps go first to an optional listener. show
 * adds it to the map, removing it first if it is already present, so it is added once. hide
 * removes it only when present.
 */
package com.baidu.baidumaps.promote.zhidahao;

import android.graphics.drawable.ColorDrawable;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.ItemizedOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;

public class ZhidahaoOverlay extends ItemizedOverlay {

    private MapGLSurfaceView mapView;
    private OnTapListener tapListener;

    private ZhidahaoOverlay() {
        // An empty ColorDrawable serves as the default marker. The map view is captured once, when
        // getInstance is first called.
        super(new ColorDrawable(), MapViewFactory.getInstance().getMapView());
        mapView = MapViewFactory.getInstance().getMapView();
    }

    private static class InstanceHolder {
        static final ZhidahaoOverlay instance = new ZhidahaoOverlay();
    }

    public static ZhidahaoOverlay getInstance() {
        return InstanceHolder.instance;
    }

    public void setOnTapListener(OnTapListener mOnTapListener) {
        tapListener = mOnTapListener;
    }

    public void show() {
        // Removing before adding means repeated show calls leave a single copy in the overlay
        // list.
        if (mapView.getOverlays().contains(this)) {
            hide();
        }
        mapView.addOverlay(this);
    }

    public void hide() {
        if (mapView.getOverlays().contains(this)) {
            mapView.removeOverlay(this);
        }
    }

    @Override
    public final boolean onTap(int index) {
        // A listener returning true consumes the tap; false, or no listener, falls through to
        // ItemizedOverlay's default handling.
        if (tapListener != null && tapListener.onTapItem(index)) {
            return true;
        }
        return super.onTap(index);
    }

    @Override
    public final boolean onTap(GeoPoint p, MapGLSurfaceView mapView) {
        if (tapListener != null && tapListener.onTapPoint(p, mapView)) {
            return true;
        }
        return super.onTap(p, mapView);
    }

    /**
     * Returning true from either method stops the default tap handling.
     */
    public interface OnTapListener {

        boolean onTapItem(int index);

        boolean onTapPoint(GeoPoint p, MapGLSurfaceView mapView);
    }
}
