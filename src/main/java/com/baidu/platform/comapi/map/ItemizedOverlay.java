/*
 * Overlay holding a list of items guarded by the instance lock, together with a default marker and
 * the map view it belongs to. Items are looked up by list position, and getMarker falls back to
 * the default marker when the item or its own marker is missing. Both onTap methods here only
 * return false.
 */
package com.baidu.platform.comapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 由一组标注组成的覆盖物；点中标注时地图调用 onTap(index)，点中空白处调用 onTap(point, mapView)。
 */
public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    protected MapGLSurfaceView mMapView;
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapGLSurfaceView mapView) {
        this.defaultMarker = defaultMarker;
        this.mMapView = mapView;
    }

    public synchronized void addItem(Item item) {
        items.add(item);
    }

    public synchronized void addItem(List<Item> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * Removes the first equal item, so every later item's position drops by one.
     */
    public synchronized void removeItem(Item item) {
        items.remove(item);
    }

    public synchronized void removeAll() {
        items.clear();
    }

    public synchronized Item getItem(int index) {
        // An index outside 0 to size-1 gives null instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public synchronized int size() {
        return items.size();
    }

    /**
     * 标注自身的图标，没有时用覆盖物的默认图标。
     */
    public Drawable getMarker(int index) {
        // An item without its own marker, or index 9 in a list of three, both yield the default
        // marker.
        Item item = getItem(index);
        return item != null && item.getMarker() != null ? item.getMarker() : defaultMarker;
    }

    public boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapGLSurfaceView mapView) {
        return false;
    }
}
