package com.baidu.mapframework.common.mapview;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;

/**
 * What the map shows now: its status, centre, level, bounds and the city at its centre.
 */
public class MapInfo {

    private MapGLSurfaceView view() {
        return MapViewFactory.getInstance().getMapView();
    }

    public MapStatus getMapStatus() {
        return view().getMapStatus();
    }

    public GeoPoint getMapCenter() {
        return view().getMapCenter();
    }

    public float getMapLevel() {
        return view().getZoomLevel();
    }

    /** The shown area in Mercator coordinates. */
    public MapBound getMapBound() {
        MapStatus.GeoBound round = view().getGeoRound();
        return new MapBound((int) round.left, (int) round.bottom, (int) round.right, (int) round.top);
    }

    /** The city at the map centre; before one is known, the city of the last location fix. */
    public int getMapCenterCity() {
        int city = GlobalConfig.getInstance().getRoamCityId();
        return city != 0 ? city : GlobalConfig.getInstance().getLastLocationCityCode();
    }

    /** The level at which bound fills the map view. */
    public float getZoomToBound(MapBound bound) {
        MapGLSurfaceView view = view();
        return getZoomToBound(bound, view.getWidth(), view.getHeight());
    }

    /** The level at which bound fills an area of width x height pixels. */
    public float getZoomToBound(MapBound bound, int width, int height) {
        return view().getZoomToBound(bound, width, height);
    }
}
