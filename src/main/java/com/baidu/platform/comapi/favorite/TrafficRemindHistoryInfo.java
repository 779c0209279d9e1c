/*
 * One traffic reminder: the row key plus the start and end nodes, on/off state, time and cycle
 * read from the stored JSON.
 */
package com.baidu.platform.comapi.favorite;

import org.json.JSONObject;

/**
 * 一条路况提醒
 */
public class TrafficRemindHistoryInfo {
    public String key;
    public FavNode startNode;
    public FavNode endNode;
    public boolean switchState;
    public String remindTime;
    public String remindCycle;

    public String generateKey() {
        return key;
    }

    static TrafficRemindHistoryInfo fromJson(String key, JSONObject json) {
        TrafficRemindHistoryInfo info = new TrafficRemindHistoryInfo();
        info.key = key;
        info.startNode = FavNode.fromJson(json.optJSONObject("start"));
        info.endNode = FavNode.fromJson(json.optJSONObject("end"));
        // For missing fields, switch reads as false, and time and cycle read as null through
        // optString's null fallback.
        info.switchState = json.optBoolean("switch");
        info.remindTime = json.optString("time", null);
        info.remindCycle = json.optString("cycle", null);
        return info;
    }
}
