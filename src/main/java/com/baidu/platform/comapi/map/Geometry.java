/*
 * Holds a style and a point list for one shape drawn in GraphicsOverlay. Every access to the list
 * is synchronized on the instance, and getPoints hands out a copy, so readers can iterate while
 * other threads edit.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * GraphicsOverlay 中的几何图形：一串点与样式。
 */
public class Geometry {

    protected final Style style;
    protected final List<GeoPoint> points = new ArrayList<GeoPoint>();

    public Geometry(Style style) {
        this.style = style;
    }

    public Style getStyle() {
        return style;
    }

    public synchronized void setPoints(List<GeoPoint> pts) {
        // The elements of the given list are copied in, and a null list just empties the points.
        points.clear();
        if (pts != null) {
            points.addAll(pts);
        }
    }

    public synchronized void addPoint(GeoPoint pt) {
        points.add(pt);
    }

    public synchronized void removeAllPoints() {
        points.clear();
    }

    public synchronized List<GeoPoint> getPoints() {
        return new ArrayList<GeoPoint>(points);
    }
}
