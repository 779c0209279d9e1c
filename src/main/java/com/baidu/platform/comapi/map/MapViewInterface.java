/*
 * Contract a map view offers: its controller, the zoom level and traffic switch, reading MapStatus
 * and setting it at once or animated, and the zoom level that fits a bound into a given width and
 * height.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.MapBound;

/**
 * 地图视图对外的接口。
 */
public interface MapViewInterface {

    MapController getController();

    float getZoomLevel();

    boolean isTraffic();

    void setTraffic(boolean traffic);

    MapStatus getMapStatus();

    void setMapStatus(MapStatus status);

    void animateTo(MapStatus status, int durationMs);

    float getZoomToBound(MapBound bound, int width, int height);
}
