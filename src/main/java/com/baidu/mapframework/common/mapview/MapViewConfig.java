package com.baidu.mapframework.common.mapview;

/**
 * The map's mode and layer settings and the state of the my-location button.
 */
public class MapViewConfig {

    /** The my-location button: off, waiting for a fix, following it, following with the compass. */
    public enum PositionStatus {
        NORMAL, LOCATING, FOLLOWING, COMPASS
    }

    public enum MapMode {
        _2D, SATELLITE
    }

    private static final MapViewConfig INSTANCE = new MapViewConfig();

    private PositionStatus positionStatus = PositionStatus.NORMAL;
    private MapMode mapMode = MapMode._2D;
    private boolean traffic;
    private boolean trafficOpenWhenForeground;

    private MapViewConfig() {
    }

    public static MapViewConfig getInstance() {
        return INSTANCE;
    }

    public PositionStatus getPositionStatus() {
        return positionStatus;
    }

    public void setPositionStatus(PositionStatus status) {
        positionStatus = status;
    }

    public void setMapMode(MapMode mode) {
        mapMode = mode;
    }

    public boolean isTraffic() {
        return traffic;
    }

    public void setTraffic(boolean on) {
        traffic = on;
    }

    /** Set when traffic was switched off for the background, to switch it on again on return. */
    public boolean getTrafficOpenWhenForeground() {
        return trafficOpenWhenForeground;
    }

    public void setTrafficOpenWhenForeground(boolean open) {
        trafficOpenWhenForeground = open;
    }

    public float getLevel() {
        return MapViewFactory.getInstance().getMapView().getZoomLevel();
    }
}
