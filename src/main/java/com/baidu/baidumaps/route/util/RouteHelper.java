/*
 * Reads the walking plan that the search resolver holds for result type 9. From its first route it
 * derives names, uids, points, steps, distance and duration, plus the list row that a result page
 * shows. The name, uid and point getters return "" or null unless isValidResult passes, and the
 * end values come from the last end in the options. Distance and duration fall back to estimates
 * when the plan lacks them.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.common.util.StringFormatUtils;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.search.convert.PBConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 步行结果（检索类型9）的读取。
 */
public class RouteHelper {

    public static WalkPlan getWalkPlan() {
        // Casts whatever message the resolver holds for type 9.
        return (WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9);
    }

    /** 有起点和至少一个终点的结果才可用 */
    public static boolean isValidResult(WalkPlan plan) {
        return plan != null && plan.hasOption() && plan.getOption().hasStart()
                && plan.getOption().getEndCount() > 0;
    }

    public static RouteSearchParam getSearchParam() {
        return RouteSearchManager.getInstance().getLastSearchParam();
    }

    public static String getStartName(WalkPlan plan) {
        return isValidResult(plan) ? plan.getOption().getStart().getWd() : "";
    }

    public static String getStartUid(WalkPlan plan) {
        return isValidResult(plan) ? plan.getOption().getStart().getUid() : "";
    }

    public static Point getStartPoint(WalkPlan plan) {
        return isValidResult(plan) ? PBConvertUtil.decryptPointFromArray(plan.getOption().getStart().getSptList())
                : null;
    }

    private static WalkPlan.Option.Start lastEnd(WalkPlan plan) {
        // Uses the last end, so a plan with three ends yields the end at index 2.
        return isValidResult(plan) ? plan.getOption().getEnd(plan.getOption().getEndCount() - 1) : null;
    }

    public static String getEndName(WalkPlan plan) {
        WalkPlan.Option.Start end = lastEnd(plan);
        return end == null ? "" : end.getWd();
    }

    public static String getEndUid(WalkPlan plan) {
        WalkPlan.Option.Start end = lastEnd(plan);
        return end == null ? "" : end.getUid();
    }

    public static Point getEndPoint(WalkPlan plan) {
        WalkPlan.Option.Start end = lastEnd(plan);
        return end == null ? null : PBConvertUtil.decryptPointFromArray(end.getSptList());
    }

    public static Point getStartPoint(RouteSearchParam param) {
        return param == null || param.mStartNode == null ? null : param.mStartNode.pt;
    }

    public static Point getEndPoint(RouteSearchParam param) {
        return param == null || param.mEndNode == null ? null : param.mEndNode.pt;
    }

    /** 第一条路线的全部路段 */
    public static List<WalkPlan.Routes.Legs.Steps> getSteps(WalkPlan plan) {
        List<WalkPlan.Routes.Legs.Steps> steps = new ArrayList<WalkPlan.Routes.Legs.Steps>();
        // A null plan or a plan with no routes gives an empty list. Otherwise the legs' steps are
        // appended in order.
        if (plan != null && plan.getRoutesCount() > 0) {
            for (WalkPlan.Routes.Legs leg : plan.getRoutes(0).getLegsList()) {
                steps.addAll(leg.getStepsList());
            }
        }
        return steps;
    }

    public static List<WalkPlan.Routes.Legs.Steps> getWalkSteps(WalkPlan plan) {
        return getSteps(plan);
    }

    /** 路线长度（米）：结果里有就用，没有时按坐标串累加 */
    public static int getDistance(WalkPlan plan) {
        if (plan == null || plan.getRoutesCount() == 0) {
            return 0;
        }
        if (plan.getRoutes(0).hasDistance()) {
            return plan.getRoutes(0).getDistance();
        }
        double length = 0;
        for (WalkPlan.Routes.Legs.Steps step : getSteps(plan)) {
            // spath is a flat list of x,y values, and each pass adds the segment from pair (i-2,
            // i-1) to pair (i, i+1). Example: [0,0,3,4] runs once with i=2 and adds hypot(3,4) =
            // 5. A step with fewer than four values adds nothing, and the gaps between steps are
            // not counted.
            for (int i = 2; i + 1 < step.getSpathCount(); i += 2) {
                length += Math.hypot(step.getSpath(i) - step.getSpath(i - 2), step.getSpath(i + 1) - step.getSpath(i - 1));
            }
        }
        return (int) Math.round(length);
    }

    /** 耗时（秒）：结果里没有时按每秒1.2米步行估算 */
    public static int getDuration(WalkPlan plan) {
        if (plan != null && plan.getRoutesCount() > 0 && plan.getRoutes(0).hasDuration()) {
            return plan.getRoutes(0).getDuration();
        }
        // Example: a distance of 600 gives 600 / 1.2 = 500 seconds. The cast truncates any
        // fraction, and a null plan gives 0.
        return (int) (getDistance(plan) / 1.2);
    }

    /** 步行方案列表只有一项 */
    public static void fillWalkList(ArrayList<HashMap<String, Object>> list) {
        // The list is cleared first, so with no plan it ends up empty.
        list.clear();
        WalkPlan plan = getWalkPlan();
        if (plan == null) {
            return;
        }
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("index", 0);
        item.put("distance", getDistance(plan));
        item.put("duration", getDuration(plan));
        list.add(item);
        formatWalkItems(list);
    }

    public static void formatWalkItems(ArrayList<HashMap<String, Object>> list) {
        for (HashMap<String, Object> item : list) {
            // Only Integer values are formatted. Entries that lack a distance or duration, or hold
            // another type, gain no display key.
            if (item.get("distance") instanceof Integer) {
                item.put("ItemDistance", StringFormatUtils.formatDistanceString((Integer) item.get("distance")));
            }
            if (item.get("duration") instanceof Integer) {
                item.put("ItemDuration", StringFormatUtils.formatTimeString((Integer) item.get("duration")));
            }
        }
    }
}
