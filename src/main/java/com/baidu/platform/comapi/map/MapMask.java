/*
 * A Polygon built from a style that also keeps a list of screen points along with the screen width
 * and height they refer to. setMaskScreenPoints replaces all three together under the instance
 * lock.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 以屏幕坐标给出的蒙层多边形，随屏幕而不随地图移动。
 */
public class MapMask extends Polygon {

    private final List<Point> screenPoints = new ArrayList<Point>();
    private int screenWidth;
    private int screenHeight;

    public MapMask(Style style) {
        super(style);
    }

    public synchronized void setMaskScreenPoints(List<Point> pts, int width, int height) {
        screenPoints.clear();
        // The elements are copied into the field's own list, and a null list throws
        // NullPointerException after the old points are already cleared.
        screenPoints.addAll(pts);
        screenWidth = width;
        screenHeight = height;
    }
}
