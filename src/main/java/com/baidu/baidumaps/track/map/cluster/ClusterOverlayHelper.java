/*
 * Static shortcuts over the single BaiduMapItemizedOverlay instance: add, update, remove, clear or
 * fetch OverlayItems, and ask the map view to refresh that overlay.
 */
package com.baidu.baidumaps.track.map.cluster;

import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.List;

public class ClusterOverlayHelper {

    public static void refreshOverlay() {
        MapViewFactory.getInstance().getMapView()
                .refresh(BaiduMapItemizedOverlay.getInstance());
    }

    public static OverlayItem getItem(int index) {
        return BaiduMapItemizedOverlay.getInstance().getItem(index);
    }

    public static void clearItems() {
        // Removes every item from the overlay instance, whoever added it.
        BaiduMapItemizedOverlay.getInstance().removeAll();
    }

    public static void updateItem(OverlayItem item) {
        BaiduMapItemizedOverlay.getInstance().updateItem(item);
    }

    public static void addItem(OverlayItem item) {
        BaiduMapItemizedOverlay.getInstance().addItem(item);
    }

    public static void addItems(List<OverlayItem> itemList) {
        // Adds the whole list in one call through the overlay's list overload.
        BaiduMapItemizedOverlay.getInstance().addItem(itemList);
    }

    public static void removeItem(OverlayItem item) {
        BaiduMapItemizedOverlay.getInstance().removeItem(item);
    }
}
