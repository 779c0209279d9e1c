package com.baidu.baidumaps.poi.common;

/**
 * The view types of a POI (PoiResult.Contents.viewType). Types 3 and 4 are route entries (tapping
 * one starts a route search); the others are places.
 */
public class PoiViewTypes {

    public static final int ROUTE_VIEW = 3;
    public static final int ROUTE_VIEW_2 = 4;

    /** A place, as opposed to a route entry, so it may show street view. */
    public static boolean isPoiListType(int viewType) {
        return viewType != ROUTE_VIEW && viewType != ROUTE_VIEW_2;
    }

    public static boolean isPanoSupported(int viewType) {
        return isPoiListType(viewType);
    }
}
