/*
 * Reads walking steps out of a bus result so walk navigation can get a step's end point and end
 * name. It also collects, across all plans, the steps flagged for foot navigation. Step lookup
 * uses BusRouteBuilder.steps on one plan; name lookup uses BusRouteBuilder.text and falls back to
 * the end keyword of the last search in RouteSearchManager.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 公交结果里步行段的读取：步行导航的终点、名称与跟随数据。
 */
public class BusRouteUtils {

    /**
     * Returns whatever bus result RouteSearchManager currently holds, which may be null before any
     * bus search.
     */
    public static Bus getBusResult() {
        return RouteSearchManager.getInstance().bus;
    }

    /** 方案耗时（秒），结果里没有时为0 */
    public static int getBusDuration(Bus bus, int index) {
        // A null result or an out-of-range plan index gives 0 rather than throwing, e.g. index 3
        // on a result with 3 plans returns 0.
        return bus != null && index >= 0 && index < bus.getRoutesCount() ? bus.getRoutes(index).getDuration() : 0;
    }

    /**
     * Shared bounds check for the two walk getters: a null result, a bad plan index or a bad step
     * position each yields null.
     */
    private static Bus.Routes.Legs.Steps.Step step(Bus bus, int routeIndex, int position) {
        if (bus == null || routeIndex < 0 || routeIndex >= bus.getRoutesCount()) {
            return null;
        }
        // Positions count over the flattened step list that BusRouteBuilder.steps returns for the
        // whole plan, not within one leg.
        List<Bus.Routes.Legs.Steps.Step> steps = BusRouteBuilder.steps(bus.getRoutes(routeIndex));
        return position >= 0 && position < steps.size() ? steps.get(position) : null;
    }

    public static Point getWalkEndPoint(Bus bus, int routeIndex, int position) {
        // A negative plan index is treated as plan 0; the point needs at least two send-location
        // values, taken as x then y, otherwise null.
        Bus.Routes.Legs.Steps.Step step = step(bus, routeIndex < 0 ? 0 : routeIndex, position);
        return step == null || step.getSendLocationCount() < 2 ? null
                : new Point(step.getSendLocation(0), step.getSendLocation(1));
    }

    /** 分段说明里"到"之后的地点，没有时为终点名称 */
    public static String getWalkEndName(Bus bus, int routeIndex, int position) {
        Bus.Routes.Legs.Steps.Step step = step(bus, routeIndex < 0 ? 0 : routeIndex, position);
        return placeAfterTo(step == null ? "" : BusRouteBuilder.text(step),
                RouteSearchManager.getInstance().getLastSearchParam().mEndNode.keyword);
    }

    static String placeAfterTo(String text, String fallback) {
        // Uses the last '到', so "步行到A再到B站" gives "B站"; if '到' is missing or is the final
        // character, the fallback is returned.
        int i = text.lastIndexOf('到');
        return i >= 0 && i + 1 < text.length() ? text.substring(i + 1) : fallback;
    }

    /**
     * 各方案里可步行导航的分段的起终点；没有时沿用已有的数据。
     */
    public static List<HashMap<String, Object>> buildFollowData(ArrayList<ArrayList<HashMap<String, Object>>> routes,
                                                              List<HashMap<String, Object>> current) {
        // A fresh list is built on each call; each entry records the plan index, the step index
        // within that plan and the step's start and end points.
        List<HashMap<String, Object>> follow = new ArrayList<HashMap<String, Object>>();
        for (int r = 0; routes != null && r < routes.size(); r++) {
            ArrayList<HashMap<String, Object>> steps = routes.get(r);
            // Each inner list must be non-null, since its size is read directly.
            for (int i = 0; i < steps.size(); i++) {
                // Only an exact Boolean.TRUE counts, so a missing key, null or a string "true"
                // leaves the step out.
                if (Boolean.TRUE.equals(steps.get(i).get("step_foot_navi"))) {
                    HashMap<String, Object> item = new HashMap<String, Object>();
                    item.put("route_index", r);
                    item.put("step_index", i);
                    item.put("start_point", steps.get(i).get("start_point"));
                    item.put("end_point", steps.get(i).get("end_point"));
                    follow.add(item);
                }
            }
        }
        // When no step anywhere is flagged, the caller's current list is returned unchanged, which
        // can be null if that is what was passed.
        return follow.isEmpty() ? current : follow;
    }
}
