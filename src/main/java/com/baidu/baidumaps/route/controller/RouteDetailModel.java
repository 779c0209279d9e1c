/*
 * Holds the segment list for the segment-map page and makes the map overlay follow the current
 * segment. initData reads the route type and mode from the bundle, then rebuilds the segment texts
 * and icon types from bus segments, walk steps or car steps, and caps the current segment. The
 * other methods draw overlays, step through segments with wrap-around and focus each one on the
 * map. They also manage panorama message handlers and hand back the current segment and car focus.
 * initData must run first, since the lists are empty until it does.
 */
package com.baidu.baidumaps.route.controller;

import android.os.Bundle;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.BusRouteBuilder;
import com.baidu.baidumaps.route.util.RouteHelper;
import com.baidu.baidumaps.route.util.RouteOverlayManager;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baiduwalknavi.foot.PanoramaController;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.WalkPlan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分段地图页的数据：方案（routePlan 10 公交、18 驾车、9 步行）的各段说明与当前段，
 * 前后翻段时在地图上聚焦该段。
 */
public class RouteDetailModel {
    public int routeType = 18;
    /** 浏览规划好的路线（而非导航中） */
    public boolean routeSegMode = true;
    /** 从收藏等换了出行方式进入 */
    public boolean changeMode;

    /**
     * Parallel to segmentTypes: entry i here is the text and entry i there is its icon type (5 for
     * walking steps, 3 for other bus steps, 4 for car steps). Both lists are always filled
     * together.
     */
    private final ArrayList<String> segmentTexts = new ArrayList<String>();
    private final ArrayList<Integer> segmentTypes = new ArrayList<Integer>();
    private int currentSegment;
    /**
     * Focused car route, taken from RouteSearchManager in initData and returned as routeIndex by
     * getBackBundle.
     */
    private int carFocus;

    /** 没有可看的分段时返回false */
    public boolean initData(Bundle bundle) {
        // a shared route's plan comes with the search result's bundle, which names it result_type
        routeType = bundle.getInt("routePlan", bundle.getInt("result_type", 18));
        routeSegMode = bundle.getBoolean("routeSegMode", true);
        changeMode = bundle.getBoolean("changeMode", false);
        carFocus = RouteSearchManager.getInstance().getCarFocus();
        segmentTexts.clear();
        segmentTypes.clear();
        if (routeType == 10) {
            // A negative bus index is treated as plan 0. An index past the list leaves no
            // segments, so initData returns false.
            int busIndex = Math.max(0, RouteSearchManager.getInstance().getBusIndex());
            ArrayList<ArrayList<HashMap<String, Object>>> all = RouteSearchManager.getInstance().getSegmentInfoListItems();
            if (busIndex < all.size()) {
                for (HashMap<String, Object> step : all.get(busIndex)) {
                    segmentTexts.add(String.valueOf(step.get("ItemInstrution")));
                    segmentTypes.add(Boolean.TRUE.equals(step.get("step_foot_navi")) ? 5 : 3);
                }
            }
            currentSegment = Math.max(0, RouteSearchManager.getInstance().getSegmentIndex());
        } else if (routeType == 9) {
            for (WalkPlan.Routes.Legs.Steps step : RouteHelper.getSteps(RouteHelper.getWalkPlan())) {
                segmentTexts.add(step.getInstructions());
                segmentTypes.add(5);
            }
            currentSegment = bundle.getInt("stepIndex", 0);
        } else {
            List<Car.Routes.Legs.Steps> steps = RouteUtil.getCarSteps(carFocus);
            // A null step list gives no car segments. Each car step becomes a numbered label
            // rather than an instruction.
            for (int i = 0; steps != null && i < steps.size(); i++) {
                segmentTexts.add("第" + (i + 1) + "段");
                segmentTypes.add(4);
            }
            currentSegment = bundle.getInt("stepIndex", 0);
        }
        // Caps the start segment at the last index, so stepIndex 7 with 3 segments becomes 2; with
        // no segments it becomes 0.
        currentSegment = Math.min(currentSegment, Math.max(0, segmentTexts.size() - 1));
        return !segmentTexts.isEmpty();
    }

    public int getSegmentCount() {
        return segmentTexts.size();
    }

    public String getSegmentText(int index) {
        return index >= 0 && index < segmentTexts.size() ? segmentTexts.get(index) : "";
    }

    /** 分段图标，类型与RouteResultBusController.ROUTE_SECTIONAL_ICONS的下标一致 */
    public int getSegmentIcon(int index) {
        // An out-of-range index falls back to type 0, the first entry of ROUTE_SECTIONAL_ICONS.
        int type = index >= 0 && index < segmentTypes.size() ? segmentTypes.get(index) : 0;
        return RouteResultBusController.ROUTE_SECTIONAL_ICONS[type];
    }

    /** 步行的分段（步行路线与公交方案中的步行）有街景 */
    public int getStreetScapeCount(int index) {
        // This returns 1 only while routeSegMode is set and the index is an in-range walking
        // segment.
        return routeSegMode && index >= 0 && index < segmentTypes.size() && segmentTypes.get(index) == 5 ? 1 : 0;
    }

    public String getTitle() {
        return routeType == 10 ? "公交方案详情" : routeType == 9 ? "步行路线详情" : "驾车路线详情";
    }

    public int getCurrentSegment() {
        return currentSegment;
    }

    public void setCurrentSegment(int index) {
        // Out-of-range indexes are ignored, and unlike prev and next, no map refresh is made.
        if (index >= 0 && index < segmentTexts.size()) {
            currentSegment = index;
        }
    }

    /** 首尾相接地前后翻段 */
    public void prevSegment() {
        if (!segmentTexts.isEmpty()) {
            // Adding the size before the modulo keeps the result non-negative, so segment 0 of 4
            // goes to 3.
            currentSegment = (currentSegment - 1 + segmentTexts.size()) % segmentTexts.size();
            refreshSegment();
        }
    }

    public void nextSegment() {
        if (!segmentTexts.isEmpty()) {
            // The last of 4 segments (3) wraps to 0.
            currentSegment = (currentSegment + 1) % segmentTexts.size();
            refreshSegment();
        }
    }

    public void setCarFocus(int focus) {
        carFocus = focus;
    }

    /** 浏览步行分段时载入街景数据；公交方案的各段依次作为步行的各步 */
    public void initMapState() {
        if (routeType == 9 && routeSegMode) {
            PanoramaController.getInstance().loadWalkPlanPano();
        }
        Bus bus = RouteSearchManager.getInstance().bus;
        int busIndex = Math.max(0, RouteSearchManager.getInstance().getBusIndex());
        // Rebuilds the chosen bus plan as a one-leg walk plan whose steps copy each bus step's
        // spath values. This lets the panorama controller load it like a walk route.
        if (routeType == 10 && routeSegMode && bus != null && busIndex < bus.getRoutesCount()) {
            WalkPlan.Routes.Legs leg = new WalkPlan.Routes.Legs();
            for (Bus.Routes.Legs.Steps.Step step : BusRouteBuilder.steps(bus.getRoutes(busIndex))) {
                WalkPlan.Routes.Legs.Steps walk = new WalkPlan.Routes.Legs.Steps();
                for (int v : step.getSpathList()) {
                    walk.addSpath(v);
                }
                leg.addSteps(walk);
            }
            PanoramaController.getInstance().loadWalkPlanPano(new WalkPlan().addRoutes(new WalkPlan.Routes().addLegs(leg)));
        }
    }

    public void initRouteOverlay() {
        if (routeType == 10) {
            // Uses the same +1 and +2 numbering as refreshSegment, so segment 0 of 3 is drawn as 1
            // of 5.
            RouteOverlayManager.getInstance().drawBusRoute(Math.max(0, RouteSearchManager.getInstance().getBusIndex()),
                    currentSegment + 1, getSegmentCount() + 2);
        } else if (routeType == 9) {
            RouteOverlayManager.getInstance().showWalkRoute(false);
        } else {
            RouteOverlayManager.getInstance().showRouteResult(carFocus, 18, false);
        }
    }

    public void showRouteLayer() {
        refreshSegment();
    }

    /** 在地图上聚焦当前段（focusSegment的段号从1开始，0与末号是起点和终点） */
    public void refreshSegment() {
        // For example, current segment 2 of 4 is sent as 3 out of 6.
        RouteOverlayManager.getInstance().focusSegment(routeType, currentSegment + 1, getSegmentCount() + 2);
    }

    public void refreshCarRoutes() {
        RouteOverlayManager.getInstance().refreshCarRoute(carFocus);
    }

    public void pauseRoute() {
        PanoramaController.getInstance().unregisterMessageHandlers();
    }

    public void pauseMap() {
        RouteOverlayManager.getInstance().hideTapOverlay();
    }

    public void resumeRoute() {
        PanoramaController.getInstance().registerMessageHandlers();
    }

    public void release() {
        PanoramaController.getInstance().unregisterMessageHandlers();
        RouteOverlayManager.getInstance().clearAllOverlays();
    }

    /** 返回结果页时带回当前段与方案 */
    public Bundle getBackBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("stepIndex", currentSegment);
        bundle.putInt("routeIndex", carFocus);
        return bundle;
    }
}
