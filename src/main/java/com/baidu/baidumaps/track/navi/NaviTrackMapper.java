/*
 * Draws a track model on the shared map view and moves the camera to fit it. showTrack places
 * start and end markers through one overlay controller and adds the model's polyline through the
 * other. It then zooms to the model's bound and raises the center by a margin derived from the end
 * icon's height. setMapHeight, if called before showTrack with a nonzero value, replaces the
 * view's own height in that fit. clearAll, clearPoints, refresh and drawLines act on the two
 * controllers directly.
 */
package com.baidu.baidumaps.track.navi;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.baidumaps.track.map.overlay.draw.FocusOverlayController;
import com.baidu.baidumaps.track.map.overlay.draw.GeometryOverlayController;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.PolyLine;

import java.util.ArrayList;
import java.util.List;

public class NaviTrackMapper {

    /**
     * Receives the start and end markers from drawEndpoints.
     */
    private FocusOverlayController trailLayer;
    private GeometryOverlayController pointLayer;

    /**
     * Zero means showTrack uses the map view's measured height; any other value is used in its
     * place.
     */
    private int mapHeight = 0;

    public void clearPoints() {
        pointLayer.createOverlay();
    }

    public void setMapHeight(int height) {
        mapHeight = height;
    }

    public NaviTrackMapper() {
        trailLayer = new FocusOverlayController();
        pointLayer = new GeometryOverlayController();
    }

    public void clearAll() {
        trailLayer.clearOverlay();
        pointLayer.removeOverlay();
    }

    public void refresh() {
        pointLayer.clearGeometry();
    }

    public void drawLines(List<PolyLine> lines) {
        pointLayer.addLines(lines);
        pointLayer.refreshMap();
    }

    /**
     * A null model draws nothing. Markers and the line are drawn before the height check, so a
     * view with no height yet still shows the track but keeps its current camera.
     */
    public void showTrack(TrackNaviModel model) {

        if (model == null) {
            return;
        }
        drawEndpoints(model.startPoint, model.endPoint);

        if (model.polyLine != null) {
            List<PolyLine> lineList = new ArrayList<>();
            lineList.add(model.polyLine);
            pointLayer.addLines(lineList);
            pointLayer.refreshMap();
        }

        MapGLSurfaceView mapview = MapViewFactory.getInstance().getMapView();
        MapBound bound = model.bound;

        // The end icon is decoded only to read its pixel height for computeExcursion.
        int iconHeight = BitmapFactory.decodeResource(
                AppContext.getContext().getResources(), R.drawable.icon_track_navi_end)
                .getHeight();
        int mapViewRealHeight = mapHeight == 0 ? mapview.getHeight() : mapHeight;

        // A view not yet laid out (height 0) gets no camera move.
        if (mapViewRealHeight <= 0)  {
            return;
        }

        // Zoom level that fits the whole bound into the view width and the chosen height.
        float l = mapview.getZoomToBound(bound, mapview.getWidth(), mapViewRealHeight);

        double excursion = computeExcursion(bound, model.startPoint, model.endPoint, mapViewRealHeight, iconHeight);

        MapInfo mMapInfo = MapInfoProvider.getMapInfo();
        MapStatus st = mMapInfo.getMapStatus();
        st.centerPtX = bound.getCenterPt().getIntX();
        // Only the center's Y is moved, by half the margin; X stays at the bound's center.
        st.centerPtY = bound.getCenterPt().getIntY() + excursion / 2;
        st.level = l;
        mapview.animateTo(st, 100);

    }

    /**
     * Returns how far, in the bound's Y units, the icon would reach above the bound's top edge, or
     * 0 if it stays inside. The icon's share of the view height is applied to the bound's Y span.
     * Example: bound Y 0 to 1000, view 500 px and icon 50 px give a ratio of 0.1, or 100 units. A
     * highest endpoint latitude of 950 then gives 950 + 100 - 1000 = 50, so the center rises by
     * 25. Endpoint latitudes and bound Y come from the same latitude values in TrackNaviModel.
     */
    private double computeExcursion(MapBound bound, MapPoint startDot,
                                    MapPoint endDot, int mapViewHeight, int iconHeight) {
        double pointsTop = bound.rightTopPt.getIntY();
        double pointsBottom = bound.leftBottomPt.getIntY();
        double iconRatio = iconHeight / (double)mapViewHeight;
        double maxTerminalPointY = startDot.latitude;
        if (endDot.latitude > maxTerminalPointY) {
            maxTerminalPointY = endDot.latitude;
        }
        double iconRelativeHeight = (pointsTop - pointsBottom) * iconRatio;
        double margin = (maxTerminalPointY + iconRelativeHeight) - pointsTop;
        margin = margin <= 0 ? 0 : margin;
        return margin;
    }

    /**
     * The start marker goes first and the end marker second in the list handed to the trail layer.
     */
    private void drawEndpoints(MapPoint startDot, MapPoint endDot) {
        Drawable startDrawable = AppContext.getContext().getResources()
                .getDrawable(R.drawable.icon_track_navi_start);

        Drawable endDrawable = AppContext.getContext().getResources()
                .getDrawable(R.drawable.icon_track_navi_end);
        List<FocusOverlayController.MarkerItem> trailPointList = new ArrayList<>();

        FocusOverlayController.MarkerItem startItem = new FocusOverlayController.MarkerItem();
        startItem.point = startDot;
        startItem.normalMarker = startDrawable;
        trailPointList.add(startItem);

        FocusOverlayController.MarkerItem endItem = new FocusOverlayController.MarkerItem();
        endItem.point = endDot;
        endItem.normalMarker = endDrawable;
        trailPointList.add(endItem);

        trailLayer.showPoints(trailPointList, false);

    }

}
