/*
 * Turns a list of commute reminders into the JSON array text that RoadConditionHttpClient posts.
 * Each RoadCondition becomes one object, and its origin and destination are reduced to a name and
 * an "x,y" string of integer coordinates.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 上下班路况提醒的订阅：每条提醒的起终点、提醒时间与星期；direction 2 去公司、1 回家，command 1 新增、2 更新。
 */
public class RoadConditionRequest {

    public static class RoadCondition {
        public String id;
        public String time;
        public String weekDays;
        public String direction;
        public String command;
        public RoutePlanNode2 origin;
        public RoutePlanNode2 destination;

        JSONObject toJson() throws JSONException {
            // org.json drops a key whose value is null, so unset fields such as id are left out of
            // the object. weekDays goes out under the key "weekdays".
            return new JSONObject().put("id", id).put("time", time).put("weekdays", weekDays)
                    .put("direction", direction).put("command", command)
                    .put("origin", node(origin)).put("destination", node(destination));
        }

        /**
         * A null node yields an empty object. A node with no point gets geo "", and a node at x=5,
         * y=7 gets "5,7".
         */
        private static JSONObject node(RoutePlanNode2 node) throws JSONException {
            JSONObject json = new JSONObject();
            if (node != null) {
                Point pt = node.getPoint();
                json.put("name", node.getName()).put("geo", pt == null ? "" : pt.getIntX() + "," + pt.getIntY());
            }
            return json;
        }
    }

    static String toJson(List<RoadCondition> conditions) throws JSONException {
        JSONArray array = new JSONArray();
        for (RoadCondition condition : conditions) {
            array.put(condition.toJson());
        }
        return array.toString();
    }
}
