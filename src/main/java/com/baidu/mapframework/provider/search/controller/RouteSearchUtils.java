/*
 * Converts the app's RouteNode2 into the engine's RoutePlanNode2, one at a time or as a JSON array
 * for a URL parameter. The car, bus, foot and along-route wrappers call it for their start, end
 * and via nodes.
 */
package com.baidu.mapframework.provider.search.controller;

import com.baidu.mapframework.common.search.RouteNode2;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import org.json.JSONArray;

import java.util.List;

/**
 * 算路节点的转换
 */
public class RouteSearchUtils {

    /**
     * A node of type 1 goes by its point, any other by its keyword.
     */
    public static RoutePlanNode2 createRouteNodeInfo(RouteNode2 node) {
        // A null node gives an empty node rather than null, so callers can serialise it without a
        // check.
        RoutePlanNode2 info = new RoutePlanNode2();
        if (node == null) {
            return info;
        }
        // Keyword, uid, city code, floor and building are copied for every node; only the point
        // depends on type 1 with a non-null pt.
        info.setName(node.keyword);
        if (node.type == 1 && node.pt != null) {
            info.setPoint(node.pt);
        }
        info.setUid(node.uid);
        info.setCityCode(node.cityID);
        info.setFloorId(node.floorId);
        info.setBuildingId(node.buildingId);
        return info;
    }

    static String toJson(List<RouteNode2> nodes) {
        JSONArray array = new JSONArray();
        if (nodes != null) {
            for (RouteNode2 node : nodes) {
                // Each element is the node's JSON text, so the array holds strings rather than
                // nested objects.
                array.put(createRouteNodeInfo(node).toJsonString());
            }
        }
        return array.toString();
    }
}
