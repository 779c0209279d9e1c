/*
 * Reads the traffic-reminder routes stored as type 10 rows of the search history, using
 * FavoriteHistory's static rows and data methods. Each row's key and JSON become a
 * TrafficRemindHistoryInfo. Nothing here writes rows; entries of this type have to be added
 * through FavoriteHistory.
 */
package com.baidu.platform.comapi.favorite;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * 路况提醒的路线，保存在检索历史里
 */
public class TrafficRemindHistory {

    private static TrafficRemindHistory instance;

    public static synchronized TrafficRemindHistory getSearchHistoryInstance() {
        if (instance == null) {
            instance = new TrafficRemindHistory();
        }
        return instance;
    }

    /**
     * Returns up to max entries, newest first, whose key contains prefix; a null prefix lists
     * every entry.
     */
    public ArrayList<TrafficRemindHistoryInfo> getRouteHisKey(String prefix, int max) {
        ArrayList<TrafficRemindHistoryInfo> list = new ArrayList<TrafficRemindHistoryInfo>();
        for (Map.Entry<String, JSONObject> row
                : FavoriteHistory.rows(FavoriteHistory.TYPE_TRAFFIC_REMIND, prefix, max).entrySet()) {
            list.add(TrafficRemindHistoryInfo.fromJson(row.getKey(), row.getValue()));
        }
        return list;
    }

    public TrafficRemindHistoryInfo getRouteHisInfo(String key) {
        JSONObject data = FavoriteHistory.data(FavoriteHistory.TYPE_TRAFFIC_REMIND, key);
        // fromJson does not read a key from the JSON, so the row key is passed in alongside it.
        return data == null ? null : TrafficRemindHistoryInfo.fromJson(key, data);
    }
}
