/*
 * Overlay holding a list of Geometry objects under the instance lock and copying that list out for
 * readers. forceUpdate publishes staged data through InnerOverlay.UpdateOverlay.
 */
package com.baidu.platform.comapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 Java 层给出的几何图形（折线、多边形）组成的覆盖物。
 */
public class GraphicsOverlay extends InnerOverlay {

    private final List<Geometry> geometries = new ArrayList<Geometry>();

    public synchronized void addGeometry(Geometry geometry) {
        geometries.add(geometry);
    }

    public synchronized List<Geometry> getGeometries() {
        return new ArrayList<Geometry>(geometries);
    }

    public void forceUpdate() {
        UpdateOverlay();
    }

    @Override
    public synchronized void clear() {
        // Resets the inherited data and focus and then the geometries, both while holding this
        // lock.
        super.clear();
        geometries.clear();
    }
}
