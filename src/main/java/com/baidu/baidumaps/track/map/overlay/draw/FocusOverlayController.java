/*
 * Draws a list of marker points on the shared itemized overlay and keeps track of one focused
 * point. showPoints copies each MarkerItem into three parallel lists: points, normal markers and
 * focus markers. It then rebuilds the overlay so that overlay item i is point i, and it adds one
 * extra focusItem for the focused point. switchFocus swaps markers between the old and new index
 * and moves focusItem. moveToFocus and animateToFocus pan the camera to the focused point, and
 * captureBoundState returns a camera that fits every point.
 */
package com.baidu.baidumaps.track.map.overlay.draw;

import android.graphics.drawable.Drawable;

import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.mapframework.common.mapview.BaiduMapItemizedOverlay;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class FocusOverlayController {
    private OverlayItem focusItem;
    private List<MapPoint> points;
    private List<Drawable> normalMarkers;
    private List<Drawable> focusMarkers;
    /**
     * showPoints never resets this field, so it must be set before showPoints to choose which
     * point starts focused; it defaults to 0.
     */
    private int focusIndex;
    /**
     * Copied from showPoints' showFocus; when false, no focusItem is built and switchFocus only
     * changes the index.
     */
    private boolean focusDrawEnabled;

    public void setFocusIndex(int index) {
        focusIndex = index;
    }

    public void moveToFocus(int duration, float targetZoom){
        // Returns without moving the map if showPoints has never run or the index lies past the
        // last point.
        if(points == null || focusIndex >= points.size()){
            return;
        }
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        MapStatus mapStatus = mapInfo.getMapStatus();
        mapStatus.centerPtX = points.get(focusIndex).longitude;
        mapStatus.centerPtY = points.get(focusIndex).latitude;
        // A zero yOffset puts the point at the view centre instead of a shifted centre.
        mapStatus.yOffset = 0;
        // -1 means "keep the current zoom"; animateToFocus passes it.
        if(targetZoom != -1){
            mapStatus.level = targetZoom;
        }
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        mapView.animateTo(mapStatus, duration);
    }

    public void animateToFocus(int duration) {
        moveToFocus(duration, -1);
    }

    public MapViewHelper.CameraState captureBoundState() {
        MapViewHelper.CameraState state = new MapViewHelper.CameraState();
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        // With no points, the bound is null and the returned state keeps a null center and zero
        // zoom.
        MapBound mapBound = MapViewHelper.computeBound(points);
        if (mapBound != null) {
            state.center = new MapPoint(mapBound.getCenterPt().getIntX(), mapBound.getCenterPt().getIntY());
            // One zoom level below the level the map view computes to fit the bound into its own
            // width and height.
            state.zoom = mapView.getZoomToBound(mapBound, mapView.getWidth(), mapView.getHeight()) - 1f;
        }
        return state;
    }

    /**
     * The old focus goes back to its normal marker, the new point gets its focus marker, and
     * focusItem is moved onto it. Without a focusItem from showPoints only focusIndex changes.
     * focusIndex is updated even when drawing is off, so moveToFocus still follows it.
     */
    public void switchFocus(int index) {
        // The index must be valid both for the overlay's items, which also hold focusItem, and for
        // the points list.
        if (index >= 0 && index <  BaiduMapItemizedOverlay.getInstance().getAllItem().size()
                && points != null && index < points.size()) {
            if(focusDrawEnabled && focusItem != null){
                // Looking the old item up by focusIndex relies on showPoints having added overlay
                // items in the same order as points.
                OverlayItem oldFocusItem = BaiduMapItemizedOverlay.getInstance().getItem(focusIndex);
                oldFocusItem.setMarker(normalMarkers.get(focusIndex));

                OverlayItem pointItem = BaiduMapItemizedOverlay.getInstance().getItem(index);
                pointItem.setMarker(focusMarkers.get(index));

                // focusItem takes the position and focus marker of the new point, so it now stands
                // on that point.
                focusItem.setGeoPoint(pointItem.getPoint());
                focusItem.setMarker(pointItem.getMarker());
                MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();

                // Each changed item is updated first, and then the overlay is redrawn once.
                BaiduMapItemizedOverlay.getInstance().updateItem(pointItem);
                BaiduMapItemizedOverlay.getInstance().updateItem(oldFocusItem);
                BaiduMapItemizedOverlay.getInstance().updateItem(focusItem);
                mapView.refresh(BaiduMapItemizedOverlay.getInstance());
            }
            focusIndex = index;
        }
    }

    public void clearOverlay() {
        BaiduMapItemizedOverlay.getInstance().removeAll();
        BaiduMapItemizedOverlay.getInstance().hide();
        // points and focusIndex are kept, so moveToFocus and captureBoundState still work after
        // the overlay is cleared.
        focusMarkers = null;
        normalMarkers = null;
    }

    public void showPoints(List<MarkerItem> markerList){
        showPoints(markerList, true);
    }

    public void showPoints(List<MarkerItem> markerList, boolean showFocus){
        showPoints(markerList, showFocus, false);
    }

    public void showPoints(List<MarkerItem> markerList, boolean showFocus, boolean isCenter) {
        // Cleared first so a focusItem from an earlier call is not added again when no point
        // qualifies this time.
        focusItem = null;
        focusDrawEnabled = showFocus;
        points = new ArrayList<>();
        normalMarkers = new ArrayList<>();
        focusMarkers = new ArrayList<>();

        // Index i in points, normalMarkers and focusMarkers always refers to the same MarkerItem.
        for (MarkerItem item : markerList) {
            normalMarkers.add(item.normalMarker);
            focusMarkers.add(item.focusMarker);
            points.add(new MapPoint(item.point));
        }

        // Emptying the overlay first keeps overlay index i equal to point index i.
        BaiduMapItemizedOverlay.getInstance().removeAll();
        int len = points.size();
        for (int i = 0; i < len; ++i) {
            GeoPoint geoPoint = new GeoPoint
                                        (points.get(i).latitude, points.get(i).longitude);
            OverlayItem overlayItem = new OverlayItem(geoPoint, "", "");
            // isCenter picks anchor 1, otherwise anchor 2; focusItem uses the same value so it
            // lines up with its point.
            if (isCenter) {
                overlayItem.setAnchor(1);
            } else {
                overlayItem.setAnchor(2);
            }

            // Example: with 3 items and focusIndex 1, item 1 gets its focus marker and focusItem
            // is built, so 4 items are added. A null focus marker makes the point fall back to its
            // normal marker, and no focusItem is built.
            if(focusDrawEnabled && focusIndex >= 0 && focusIndex < len && i == focusIndex
                    && focusMarkers.get(i) != null){
                overlayItem.setMarker(focusMarkers.get(i));
                focusItem = new OverlayItem(geoPoint, "", "");
                if (isCenter) {
                    focusItem.setAnchor(1);
                } else {
                    focusItem.setAnchor(2);
                }

                focusItem.setMarker(focusMarkers.get(i));
            } else {
                overlayItem.setMarker(normalMarkers.get(i));
            }
            BaiduMapItemizedOverlay.getInstance().addItem(overlayItem);
        }

        // Added after every point item, so it sits at index len and indexes 0 to len-1 stay
        // matched to points.
        if(focusItem != null) {
            BaiduMapItemizedOverlay.getInstance().addItem(focusItem);
        }

        BaiduMapItemizedOverlay.getInstance().show();
        MapViewFactory.getInstance().getMapView().refresh(BaiduMapItemizedOverlay.getInstance());
    }

    /**
     * Input for showPoints: one point with the marker drawn when it is not focused and the marker
     * drawn when it is.
     */
    public static class MarkerItem {
        public MapPoint point;
        public Drawable normalMarker;
        public Drawable focusMarker;
    }
}
