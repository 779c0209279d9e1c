/*
 * Holds one route node's point, keyword and descriptive fields, and makes independent copies of
 * it.
 */
package com.baidu.mapframework.common.search;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 算路节点：起点、终点或途经点。type 1 按坐标，2 按关键字。
 */
public class RouteNode2 {
    public Point pt = new Point();
    public String keyword = "";
    public int type;
    public String uid;
    public String extra;
    public String from;
    public String cityID;
    public String floorId;
    public String buildingId;
    public String rgcName;
    public String throughType;

    /**
     * Copies every field; only the point is a new object, and the strings are shared, which is
     * harmless because strings are immutable.
     */
    public RouteNode2 copy() {
        RouteNode2 node = new RouteNode2();
        // A null point stays null rather than becoming a new Point.
        node.pt = pt == null ? null : new Point(pt.getDoubleX(), pt.getDoubleY());
        node.keyword = keyword;
        node.type = type;
        node.uid = uid;
        node.extra = extra;
        node.from = from;
        node.cityID = cityID;
        node.floorId = floorId;
        node.buildingId = buildingId;
        node.rgcName = rgcName;
        node.throughType = throughType;
        return node;
    }
}
