package com.baidu.mapframework.common.mapview.action;

import com.baidu.mapframework.common.beans.CurrentMapStatusEvent;
import com.baidu.mapframework.common.beans.OnFollowedPositionEvent;
import com.baidu.mapframework.common.beans.UpdatePositionEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

/**
 * Draws the location mark and moves the map with the my-location states: the first fix (and a
 * fix found while locating) brings the map to it at street level, following and compass keep it
 * at the centre, and leaving compass mode turns the map north again.
 */
public class LocationMapAction implements Stateful {
    /** The level the map takes when it first goes to the user's position. */
    static final float FOLLOW_LEVEL = 16;

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
        if (LocationManager.getInstance().isLocationValid()) {
            drawLocation(LocationManager.getInstance().getCurLocation(null));
        }
    }

    @Override
    public void onStateDestroy() {
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(OnFollowedPositionEvent event) {
        LocationManager.LocData locData = event.getLocData();
        drawLocation(locData);
        moveTo(locData, FOLLOW_LEVEL);
    }

    private void onEventMainThread(UpdatePositionEvent event) {
        LocationManager.LocData locData = event.getLocData();
        drawLocation(locData);
        moveTo(locData, -1);
    }

    /** The event carries the status that was left; the config holds the new one. */
    private void onEventMainThread(CurrentMapStatusEvent event) {
        if (!LocationManager.getInstance().isLocationValid()) {
            return;
        }
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        drawLocation(locData);
        MapViewConfig.PositionStatus now = MapViewConfig.getInstance().getPositionStatus();
        if (now == MapViewConfig.PositionStatus.FOLLOWING || now == MapViewConfig.PositionStatus.COMPASS) {
            moveTo(locData, -1);
        }
        if (event.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS
                && now != MapViewConfig.PositionStatus.COMPASS) {
            MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            MapStatus status = mapView.getMapStatus();
            status.rotation = 0;
            status.overlooking = 0;
            mapView.animateTo(status, 300);
        }
    }

    private void drawLocation(LocationManager.LocData locData) {
        if (locData == null) {
            return;
        }
        boolean compass = MapViewConfig.getInstance().getPositionStatus() == MapViewConfig.PositionStatus.COMPASS;
        LocationOverlay overlay = MapViewFactory.getInstance().getMapView().getOverlay(LocationOverlay.class);
        if (overlay != null) {
            overlay.setData(locData.toLocationOverlayJsonString(compass));
            overlay.SetOverlayShow(true);
            overlay.UpdateOverlay();
        }
    }

    /** A level below 0 keeps the current one. */
    private void moveTo(LocationManager.LocData locData, float level) {
        if (locData == null) {
            return;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        MapStatus status = mapView.getMapStatus();
        status.centerPtX = locData.longitude;
        status.centerPtY = locData.latitude;
        if (level > 0) {
            status.level = level;
        }
        mapView.animateTo(status, 500);
    }
}
