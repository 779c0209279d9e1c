package com.baidu.platform.comapi.map;

/**
 * 地图视图对外的接口。
 */
public interface MapViewInterface {

    MapController getController();

    float getZoomLevel();

    boolean isTraffic();

    void setTraffic(boolean traffic);
}
