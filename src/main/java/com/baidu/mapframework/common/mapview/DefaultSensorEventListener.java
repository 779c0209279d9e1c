/*
 * Handles each SensorAngleEvent from the EventBus. If a location is valid, the current LocData
 * takes the angle as its direction and the LocationOverlay is redrawn with it. If the my-location
 * status is COMPASS, the map's rotation is also set to the angle. Registration with the bus and
 * with CompassManager lasts from onStateCreate to onStateDestroy and is undone in reverse order.
 */
package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.beans.SensorAngleEvent;
import com.baidu.mapframework.common.sensor.CompassManager;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

import de.greenrobot.event.EventBus;

/**
 * Hears the compass while its map layout lives: the location mark points the way the device
 * faces, and in compass mode the map turns with it.
 */
public class DefaultSensorEventListener implements Stateful {

    @Override
    public void onStateCreate() {
        EventBus.getDefault().register(this);
        CompassManager.getInstance().addListener(this);
    }

    @Override
    public void onStateDestroy() {
        CompassManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(SensorAngleEvent event) {
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // Read once, and used both for the overlay's JSON form and to decide whether the map
        // rotates.
        boolean compass = MapViewConfig.getInstance().getPositionStatus() == MapViewConfig.PositionStatus.COMPASS;
        if (LocationManager.getInstance().isLocationValid()) {
            LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
            locData.direction = event.getAngle();
            LocationOverlay overlay = mapView.getOverlay(LocationOverlay.class);
            if (overlay != null) {
                overlay.setData(locData.toLocationOverlayJsonString(compass));
                overlay.SetOverlayShow(true);
                overlay.UpdateOverlay();
            }
        }
        if (compass) {
            MapStatus status = mapView.getMapStatus();
            status.rotation = event.getAngle();
            // The status is set directly rather than animated, so the map turns at once with each
            // reading.
            mapView.setMapStatus(status);
        }
    }
}
