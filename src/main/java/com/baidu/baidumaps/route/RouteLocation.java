/*
 * A plain holder whose three public fields stay null until assigned.
 */
package com.baidu.baidumaps.route;

import com.baidu.platform.comapi.basestruct.Point;

/**
 * 地图上点选的地点：坐标、地址与uid（title）。
 */
public class RouteLocation {
    public Point point;
    public String address;
    public String title;
}
