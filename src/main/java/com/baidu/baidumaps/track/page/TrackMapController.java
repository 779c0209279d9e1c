/*
 * Lets the user pick a name for a place given by the "place_lng"/"place_lat" arguments, in one of
 * two modes. If "rename_original_name" is present, the page is in rename mode and hands the chosen
 * name back to the caller in a result bundle. Otherwise it builds a new footprint, saves it
 * through TrackManager, and leaves when a TrackDBEvent of type 1 arrives. In both modes
 * requestAddress reverse-geocodes the place and appends nearby POIs to candidates, a list shared
 * with the adapter, and refreshViews redraws the footer from the loading and hasResult flags.
 */
package com.baidu.baidumaps.track.page;

import android.content.Context;
import android.graphics.Color;

import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.baidumaps.track.map.click.MapPoint;
import com.baidu.baidumaps.track.map.cluster.ClusterItem;
import com.baidu.baidumaps.track.map.cluster.ClusterMarkerFactory;
import com.baidu.baidumaps.track.map.overlay.draw.FocusOverlayController;
import com.baidu.baidumaps.track.map.overlay.draw.GeometryOverlayController;
import com.baidu.baidumaps.track.map.overlay.draw.MapViewHelper;
import com.baidu.mapframework.common.mapview.MapInfo;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.common.mapview.MapViewFactory;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.MapMask;
import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.platform.comapi.map.Polygon;
import com.baidu.platform.comapi.map.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls the track map: fetches the shared map view in start() and releases it in stop().
 * Between those calls it draws footprint markers through a FocusOverlayController and a
 * screen-covering mask through a GeometryOverlayController. It also moves the camera, either to a
 * fixed default view or to fit a set of city clusters. The map view is read directly by
 * calcCenterOffset, moveToDefault, applyYOffset and fitTrackBounds, so those work only between
 * start() and stop(); calcCenterOffset also relies on the view already having a measured height.
 */
public class TrackMapController {
    private MapGLSurfaceView mapView;
    //用于标记踩脚印的圆点地图图层
    private FocusOverlayController trailOverlay;
    private GeometryOverlayController maskOverlay;

    /**
     * Computed once in start() from the map view's height; applyYOffset writes it into the map
     * status as yOffset.
     */
    private int centerOffset;
    /**
     * Fixed pixel sizes (265dp and 54dp) set in start(); this class only exposes them and does not
     * use them itself.
     */
    private int topPadding, bottomPadding;

    public TrackMapController() {
        trailOverlay = new FocusOverlayController();
        maskOverlay = new GeometryOverlayController();
    }

    public void start() {
        mapView = MapViewFactory.getInstance().getMapView();
        // The mask overlay is created here and removed in stop(), so addMask must run after
        // start().
        maskOverlay.createOverlay();
        // Must follow the mapView assignment, because calcCenterOffset reads mapView.getHeight().
        calcCenterOffset();

        topPadding = DensityUtils.dip2px(265, AppContext.getContext());
        bottomPadding = DensityUtils.dip2px(54, AppContext.getContext());
    }

    public void stop() {
        trailOverlay.clearOverlay();
        maskOverlay.removeOverlay();

        // Dropping the view means any later call that touches mapView needs start() to run again
        // first.
        mapView = null;
    }

    public void clearAll() {
        trailOverlay.clearOverlay();
    }

    /**
     * 清空足迹，并移动到默认视野
     */
    public void moveToDefault() {
        trailOverlay.clearOverlay();

        //move to
        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        // The current status is copied from MapInfoProvider and then edited, so the fields not
        // overwritten here keep their current values when animated.
        MapStatus st = mapInfo.getMapStatus();

        st.centerPtX = 12099905.00;
        st.centerPtY = 4021855.00;
        st.level = 4.5f;

        mapView.animateTo(st, 0);
    }


    public int getTopPadding() {
        return topPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public int getCenterOffset() {
        return centerOffset;
    }

    public MapGLSurfaceView getMapView() {
        return mapView;
    }

    public void applyYOffset() {
        MapStatus mapStatus = mapView.getMapStatus();
        // Only yOffset is changed; the rest of the status is written back unchanged.
        mapStatus.yOffset = centerOffset;
        mapView.setMapStatus(mapStatus);
    }

    //在地图上覆盖一层半透明蒙层
    public void addMask(Context ctx) {
        MapMask mask;
        mask = new MapMask(new Style().setFillColor(Color.parseColor("#B0003861")));

        int width = DensityUtils.getScreenWidth(ctx);
        int height = DensityUtils.getScreenHeight(ctx);

        List<Point> pointList = new ArrayList<>();
        // The quad spans half a screen past each side horizontally and the full height vertically;
        // e.g. width 1080 and height 1920 give x from -540 to 1620 and y from 0 to 1920.
        pointList.add(new Point(-width / 2, 0));
        pointList.add(new Point(3 * width / 2, 0));
        pointList.add(new Point(3 * width / 2, height));
        pointList.add(new Point(-width / 2, height));
        mask.setMaskScreenPoints(pointList, width, height);
        List<Polygon> gonList = new ArrayList<>();
        gonList.add(mask);

        maskOverlay.addPolygons(gonList);
        maskOverlay.refreshMap();
    }

    /**
     * 显示足迹点并调整地图视野
     */
    public void drawTrack(List<ClusterItem> regionItemList) {
        fitTrackBounds(regionItemList);
    }

    /**
     * 足迹点集检查范围，便于缩放和定位
     * 地图区域上下要留大头针图标空间
     */
    private void fitTrackBounds(List<ClusterItem> regionItemList) {
        //按 城市 统计 排序
        //低->高  小的排在前面
        for (int i = 0; i < regionItemList.size() - 1; i++) {
            for (int j = i + 1; j < regionItemList.size(); j++) {
                // Exchange sort into ascending count, done in place so the caller's list is
                // reordered too; e.g. counts [3,1,2] become [1,3,2] after i=0 and [1,2,3] after
                // i=1.
                if (regionItemList.get(i).count > regionItemList.get(j).count) {
                    ClusterItem tmpBean = regionItemList.get(i);
                    regionItemList.set(i, regionItemList.get(j));
                    regionItemList.set(j, tmpBean);
                }
            }
        }

        List<FocusOverlayController.MarkerItem> trailList = new ArrayList<>();
        List<MapPoint> trackDotList = new ArrayList<>();
        //size of icon of marker.
        int drawableHeight = 0;

        for (ClusterItem cityItem : regionItemList) {
            trackDotList.add(cityItem.point);

            FocusOverlayController.MarkerItem item = new FocusOverlayController.MarkerItem();

            item.point = cityItem.point;
            item.normalMarker = ClusterMarkerFactory.buildNameDrawable(cityItem, true);
            item.focusMarker = null;
            trailList.add(item);

            // Takes the height of the first marker only, which after sorting belongs to the
            // smallest-count city; it stays 0 for an empty list.
            if (drawableHeight == 0) {
                drawableHeight = item.normalMarker.getIntrinsicHeight();
            }
        }
        trailOverlay.showPoints(trailList, false);
        MapBound bound = MapViewHelper.computeBound(trackDotList);
        //region height.
        int mapViewRealShowHeight = DensityUtils.dip2px(155, AppContext.getContext());

        // Scales the marker's pixel height into map units over the bound's height; e.g. a 90px
        // icon over a 465px region gives a ratio of about 0.194, so a bound 100000 units tall
        // yields an icon height of about 19355.
        double iconRatio = (double) drawableHeight / mapViewRealShowHeight;
        double iconRelativeHeight = (bound.rightTopPt.getIntY() - bound.leftBottomPt.getIntY()) * iconRatio;

        float l = mapView.getZoomToBound(bound, mapView.getWidth(), mapViewRealShowHeight);

        MapInfo mapInfo = MapInfoProvider.getMapInfo();
        MapStatus st = mapInfo.getMapStatus();

        //中心点按图标高度下移
        st.centerPtX = bound.getCenterPt().getIntX();
        // Shifts the center up by 0.9 icon heights plus 0.5, so markers near the top edge keep
        // room for their icon; with the example above, that is a shift of about 17420.
        st.centerPtY = bound.getCenterPt().getIntY() + (0.9 * iconRelativeHeight + 0.5);
        // Zooms out 0.8 levels from the exact fit to leave a margin; a single point has a
        // zero-size bound, so the level is instead fixed at 5.0.
        st.level = l - 0.8f;

        if (trackDotList.size() == 1) {
            st.level = 5.0f;
        }

        mapView.animateTo(st, 0);
    }

    /**
     * 地图中心偏移
     */
    private void calcCenterOffset() {
        double mapShowPx = DensityUtils.dip2px(155, AppContext.getContext());
        double mapMarginPx = DensityUtils.dip2px(110, AppContext.getContext());
        double basicHeight = mapView.getHeight();

        // Half of the height left after two margins and the shown region, rounded by adding 0.5
        // and then truncating; e.g. height 1920, margins 330 and region 465 give (1920-660-465)/2
        // = 397.5, which becomes 398.
        centerOffset = (int) ((basicHeight - 2.0 * mapMarginPx - mapShowPx) / 2.0 + 0.5);
    }
}
