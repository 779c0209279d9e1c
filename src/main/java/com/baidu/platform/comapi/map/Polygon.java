package com.baidu.platform.comapi.map;

/**
 * 多边形。
 */
public class Polygon extends Geometry {

    public Polygon(Style style) {
        super(style);
    }
}
