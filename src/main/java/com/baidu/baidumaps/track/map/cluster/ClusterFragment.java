package com.baidu.baidumaps.track.map.cluster;

import java.util.ArrayList;
import java.util.List;

public class ClusterFragment {
    /**
     * 碎片所属聚合层级
     */
    public ZoomLevel zoomLevel;

    /**
     * 碎片x坐标
     */
    public int gridX;
    /**
     * 碎片y坐标
     */
    public int gridY;

    public UpdateType updateType = UpdateType.NEW_DATA;

    /**
     * 碎片中的聚合元素数集合
     */
    public List<ClusterItem> items = new ArrayList<ClusterItem>();


    /**
     * Key is "gridX_gridY_zoomLevel", e.g. "617_198_" followed by the level, so cells of different
     * levels with equal indices get distinct keys in ClusterLoader's maps.
     */
    public String getKey() {
        return new StringBuffer().append(this.gridX).append("_")
                .append(this.gridY).append("_")
                .append(this.zoomLevel)
                .toString();
    }

    public enum UpdateType {
        NORMAL, NEW_DATA
    }
}
