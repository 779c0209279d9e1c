/*
 * Turns bus plans into the list data the result pages show: for each plan, a title map, a list of
 * segment maps, its ride texts and its station uids. Each build call adds one entry to every list,
 * so entry i in each list describes the same plan. After reset and a series of build calls, finish
 * replaces RouteSearchManager's lists with copies. append instead adds these entries after the
 * ones the manager already holds.
 */
package com.baidu.baidumaps.route.util;

import android.text.TextUtils;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.entity.pb.Bus;
import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 把公交方案整理成列表项：每个方案一个标题项和一组分段项，另有线路名与上下车站。
 * reset后逐个build，finish时交给RouteSearchManager。
 */
public class BusRouteBuilder {
    /** 分段类型：步行 */
    public static final int STEP_WALK = 0;

    private static final BusRouteBuilder INSTANCE = new BusRouteBuilder();

    /**
     * All four lists are ordered by build call, not by the index argument; the index is kept in
     * the title map instead.
     */
    private final ArrayList<HashMap<String, Object>> titles = new ArrayList<HashMap<String, Object>>();
    private final ArrayList<ArrayList<HashMap<String, Object>>> segments = new ArrayList<ArrayList<HashMap<String, Object>>>();
    private final ArrayList<String[]> lineNames = new ArrayList<String[]>();
    private final ArrayList<String[]> stationNames = new ArrayList<String[]>();

    public static BusRouteBuilder getInstance() {
        return INSTANCE;
    }

    public void reset() {
        titles.clear();
        segments.clear();
        lineNames.clear();
        stationNames.clear();
    }

    /** 每组换乘取第一种走法 */
    public static List<Bus.Routes.Legs.Steps.Step> steps(Bus.Routes route) {
        // Flattens all legs into one step list. Step groups with zero steps add nothing.
        List<Bus.Routes.Legs.Steps.Step> list = new ArrayList<Bus.Routes.Legs.Steps.Step>();
        for (Bus.Routes.Legs leg : route.getLegsList()) {
            for (Bus.Routes.Legs.Steps steps : leg.getStepsList()) {
                if (steps.getStepCount() > 0) {
                    list.add(steps.getStep(0));
                }
            }
        }
        return list;
    }

    static String text(Bus.Routes.Legs.Steps.Step step) {
        // Returns an empty string when the step has no dictionary instruction. The same text
        // serves as row text, line name and summary part.
        return step.hasDictInstruction() ? step.getDictInstruction().getStartText() : "";
    }

    public void build(List<Bus.Routes> routes, int index, RouteNode2 start, RouteNode2 end) {
        // A null list or out-of-range index adds nothing, which keeps the four lists aligned.
        if (routes == null || index < 0 || index >= routes.size()) {
            return;
        }
        Bus.Routes route = routes.get(index);
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        ArrayList<String> lines = new ArrayList<String>();
        ArrayList<String> stations = new ArrayList<String>();
        StringBuilder summary = new StringBuilder();
        for (Bus.Routes.Legs.Steps.Step step : steps(route)) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            String text = text(step);
            // A step counts as walking when it has no vehicle. Only non-walking steps add to the
            // line and station lists.
            boolean walk = !step.hasVehicle();
            item.put("ItemInstrution", text);
            item.put("step_dictinstructions", text);
            item.put("ItemType", step.getType());
            // Foot navigation is offered only for walking steps that have both a start and an end
            // coordinate pair, each with at least two values.
            item.put("step_foot_navi", walk && step.getSstartLocationCount() >= 2 && step.getSendLocationCount() >= 2);
            if (step.getSstartLocationCount() >= 2) {
                item.put("start_point", new Point(step.getSstartLocation(0), step.getSstartLocation(1)));
            }
            if (step.getSendLocationCount() >= 2) {
                item.put("end_point", new Point(step.getSendLocation(0), step.getSendLocation(1)));
            }
            items.add(item);
            if (!walk) {
                lines.add(text);
                // Each ride adds two station uids, start then end, so a plan with two rides gives
                // four entries.
                stations.add(step.getVehicle().getStartUid());
                stations.add(step.getVehicle().getEndUid());
            }
            // Joins every step's text with a full-width comma. For example, walk, ride, walk gives
            // three parts separated by two commas.
            summary.append(summary.length() > 0 ? "，" : "").append(text);
        }
        HashMap<String, Object> title = new HashMap<String, Object>();
        title.put("index", index);
        // The title is the ride texts joined by arrows, or the walk-only label when the plan has
        // no ride.
        title.put("ItemTitle", lines.isEmpty() ? "步行" : TextUtils.join(" → ", lines));
        title.put("ItemText", summary.toString());
        title.put("start_name", start == null ? "" : start.keyword);
        title.put("end_name", end == null ? "" : end.keyword);
        titles.add(title);
        segments.add(items);
        lineNames.add(lines.toArray(new String[lines.size()]));
        stationNames.add(stations.toArray(new String[stations.size()]));
    }

    /** 用本轮整理的结果（副本，下次reset不影响）替换RouteSearchManager中的列表 */
    public void finish() {
        RouteSearchManager manager = RouteSearchManager.getInstance();
        // Only the outer lists are copied. The maps and arrays inside are the same objects, so
        // changes to them show in both places.
        manager.setTitleListItems(new ArrayList<HashMap<String, Object>>(titles));
        manager.setSegmentInfoListItems(new ArrayList<ArrayList<HashMap<String, Object>>>(segments));
        manager.setLineNames(new ArrayList<String[]>(lineNames));
        manager.setStationNames(new ArrayList<String[]>(stationNames));
    }


    /** 追加到RouteSearchManager已有的列表之后（翻页） */
    public void append() {
        RouteSearchManager manager = RouteSearchManager.getInstance();
        // Builds new lists holding the manager's entries followed by this round's, then sets them.
        // For example, 5 loaded plans plus 3 new ones give 8, with the new ones at positions 5 to
        // 7. Calling append twice without reset adds the same entries again.
        ArrayList<HashMap<String, Object>> allTitles = new ArrayList<HashMap<String, Object>>(manager.getTitleListItems());
        allTitles.addAll(titles);
        ArrayList<ArrayList<HashMap<String, Object>>> allSegments =
                new ArrayList<ArrayList<HashMap<String, Object>>>(manager.getSegmentInfoListItems());
        allSegments.addAll(segments);
        ArrayList<String[]> allLines = new ArrayList<String[]>(manager.getLineNames());
        allLines.addAll(lineNames);
        ArrayList<String[]> allStations = new ArrayList<String[]>(manager.getStationNames());
        allStations.addAll(stationNames);
        manager.setTitleListItems(allTitles);
        manager.setSegmentInfoListItems(allSegments);
        manager.setLineNames(allLines);
        manager.setStationNames(allStations);
    }
}
