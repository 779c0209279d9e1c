/*
 * Static helpers that combine the current location fix with the map's focused indoor building.
 * They decide whether the user is inside that building and whether the fix carries indoor floor
 * data. They also style the location icon by floor and start or stop Bluetooth indoor positioning.
 */
package com.baidu.baidumaps.indoormap.locate;

import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.LocationOverlay;
import com.baidu.platform.comapi.map.MapController;

public class IndoorLocationHelper {

    public static boolean isLocatedIndoor() {
        // Stays false when there is no fix or no map controller.
        boolean bFlag = false;
        LocationManager.LocData ld = LocationManager.getInstance().getCurLocation(null);
        if (ld == null) {
            return bFlag;
        }
        MapController mapController = MapViewFactory.getInstance().getMapView().getController();
        if (mapController == null) {
            return bFlag;
        } else {
            // The fix's latitude and longitude are tested against the building that currently has
            // focus on the map, not against any building.
            return mapController.isInFocusIndoorBuilding(new GeoPoint(ld.latitude,
                    ld.longitude));
        }

    }

    public static boolean hasIndoorLocation() {
        boolean hasIndoorLoc = false;

        LocationManager.LocData ld = LocationManager.getInstance().getCurLocation(null);
        if (ld != null) {
            // All three must hold: a building id, a floor id, and isIbeacon equal to 1.
            hasIndoorLoc = ld.buildingId != null && ld.floorId != null && ld.isIbeacon == 1;
        }
        return hasIndoorLoc;
    }

    /**
     * 根据楼层信息更新定位图标
     *
     * @param floor 楼层
     */
    public static void updateFloorStyle(String floor) {
        boolean isLocIndoor = isLocatedIndoor();
        // locData is dereferenced only in the indoor branch, where isLocatedIndoor has already
        // seen a non-null fix.
        LocationManager.LocData locData = LocationManager.getInstance().getCurLocation(null);
        if (isLocIndoor) {
            // Example: viewing "f2" with a fix on "F2" gives the normal style, since case is
            // ignored. Viewing "F3" gives the other style. Outside the focused building, the style
            // is normal.
            if (floor != null && floor.equalsIgnoreCase(locData.floorId)) {
                LocationManager.getInstance().setNormalStyle(true);
            } else {
                LocationManager.getInstance().setNormalStyle(false);
            }
        } else {
            LocationManager.getInstance().setNormalStyle(true);
        }
        LocationOverlay locOverlay = (LocationOverlay) MapViewFactory.getInstance().getMapView()
                .getOverlay(LocationOverlay.class);
        if (locOverlay != null) {
            // Redraws so the new style shows at once; this is skipped when no location overlay
            // exists.
            locOverlay.UpdateOverlay();
        }
    }

    /**
     * 尝试进行蓝牙室内定位
     */
    public static void tryStartBleIndoorMode() {
        // Needs all three: Bluetooth on, an indoor fix, and that fix inside the focused building.
        // Otherwise nothing happens.
        if (com.baidu.mapframework.common.bluetooth.BluetoothChecker.getInstance().isEnabled(AppContext.getContext())
                && hasIndoorLocation() && isLocatedIndoor()) {
            LocationManager.getInstance().tryStartBLEIndoorMode();
        }
    }

    /**
     * 停止蓝牙室内定位
     */
    public static void stopBleIndoorMode() {
        // Stops without any check, unlike the start path.
        LocationManager.getInstance().stopBLEIndoorMode();
    }


}
