/*
 * Computes map bounds by growing one MapBound over the x,y pairs of a walking plan, a driving
 * plan's flattened steps, a whole bus route or one bus step. Every bound method returns null when
 * it finds no coordinate pair.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.platform.comapi.basestruct.MapBound;

import java.util.List;

/**
 * 路线全览用的范围：步行、驾车方案、公交方案及其中一段的坐标外接矩形。
 */
public class WalkNaviModel {

    /** 逐对坐标扩展范围；bound为null时新建 */
    private static MapBound extend(MapBound bound, List<Integer> xy) {
        // The bound passed in is changed in place. A list with fewer than two values returns it
        // unchanged, and an odd trailing value is ignored.
        for (int i = 0; i + 1 < xy.size(); i += 2) {
            int x = xy.get(i);
            int y = xy.get(i + 1);
            if (bound == null) {
                // The first pair starts a zero-size bound at that point.
                bound = new MapBound(x, y, x, y);
            } else {
                bound.setLeftBottomPt(Math.min(bound.leftBottomPt.getIntX(), x), Math.min(bound.leftBottomPt.getIntY(), y));
                bound.setRightTopPt(Math.max(bound.rightTopPt.getIntX(), x), Math.max(bound.rightTopPt.getIntY(), y));
            }
        }
        return bound;
    }

    public static MapBound getWalkBound(WalkPlan plan) {
        MapBound bound = null;
        for (WalkPlan.Routes.Legs.Steps step : RouteHelper.getSteps(plan)) {
            bound = extend(bound, step.getSpathList());
        }
        // Only when no step has coordinates are the plan's start and end points used instead, and
        // only if RouteHelper.isValidResult accepts the plan.
        if (bound == null && RouteHelper.isValidResult(plan)) {
            bound = extend(null, plan.getOption().getStart().getSptList());
            for (WalkPlan.Option.Start end : plan.getOption().getEndList()) {
                bound = extend(bound, end.getSptList());
            }
        }
        return bound;
    }

    public static boolean hasCarRoute(int carFocus) {
        List<Car> carList = RouteSearchManager.getInstance().carList;
        // Applies the same checks that make RouteUtil.getCarRoute return a non-null route.
        return carList != null && carFocus >= 0 && carFocus < carList.size()
                && carList.get(carFocus).getRoutesCount() > 0;
    }

    public static MapBound getCarBound(int carFocus) {
        MapBound bound = null;
        List<Car.Routes.Legs.Steps> steps = RouteUtil.getCarSteps(carFocus);
        if (steps != null) {
            for (Car.Routes.Legs.Steps step : steps) {
                bound = extend(bound, step.getSpathList());
            }
        }
        return bound;
    }

    public static MapBound getBusBound(Bus bus, int routeIndex) {
        if (bus == null || routeIndex < 0 || routeIndex >= bus.getRoutesCount()) {
            return null;
        }
        MapBound bound = null;
        for (Bus.Routes.Legs.Steps.Step step : BusRouteBuilder.steps(bus.getRoutes(routeIndex))) {
            bound = extend(bound, step.getSpathList());
        }
        return bound;
    }

    /** 当前方案（RouteSearchManager的busIndex）中第segment段 */
    public static MapBound getBusSegmentBound(Bus bus, int segment) {
        // A negative bus index from the manager is treated as 0.
        int routeIndex = Math.max(0, RouteSearchManager.getInstance().getBusIndex());
        if (bus == null || routeIndex >= bus.getRoutesCount()) {
            return null;
        }
        List<Bus.Routes.Legs.Steps.Step> steps = BusRouteBuilder.steps(bus.getRoutes(routeIndex));
        // segment counts over the steps of the whole route as BusRouteBuilder.steps lists them,
        // and an out-of-range segment gives null.
        return segment < 0 || segment >= steps.size() ? null : extend(null, steps.get(segment).getSpathList());
    }
}
