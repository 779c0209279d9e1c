package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * 屏幕像素与墨卡托坐标之间的换算。GeoPoint 按（纬度, 经度）即墨卡托 (y, x) 给出。
 */
public interface Projection {

    GeoPoint fromPixels(int x, int y);

    Point toPixels(GeoPoint geoPoint, Point out);
}
