/*
 * One cluster marker: a point at a zoom level, with name, address and member count.
 */
package com.baidu.baidumaps.track.map.cluster;

import com.baidu.baidumaps.track.map.click.MapPoint;

public class ClusterItem {
    /**
     * 所在聚合层级
     */
    public ZoomLevel level;
    /**
     * 点对象
     */
    public MapPoint point;
    /**
     * 地址
     */
    public String address;
    /**
     * 名字
     */
    public String name;
    /**
     * 聚合点总数量
     */
    public int count;

    public ClusterItem() {
    }

    public String getKey() {
        // Yields e.g. "116.4_39.9_BUSINESS", using the enum name; a null point or level throws.
        return point.toKeyString() + "_" + level.toString();
    }
}
