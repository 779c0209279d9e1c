/*
 * Holds one route search (start, optional through node, end and city id) and converts it to and
 * from the JSON that FavoriteHistory stores for type 1 rows. generateKey builds the text key from
 * the node names, and toJson and fromJson round-trip the four fields.
 */
package com.baidu.platform.comapi.favorite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条路线检索历史
 */
public class RouteHistoryInfo {
    public FavNode startNode;
    public FavNode endNode;
    public FavNode throughNode;
    public int curCityId;

    /** "start->end", or "start->through->end". */
    public String generateKey() {
        // A missing node or name becomes an empty string. Start "A", no through node and end "B"
        // give "A->B"; adding through node "C" gives "A->C->B".
        return name(startNode) + (throughNode != null ? "->" + name(throughNode) : "") + "->" + name(endNode);
    }

    static String name(FavNode node) {
        return node == null || node.name == null ? "" : node.name;
    }

    JSONObject toJson() throws JSONException {
        // A null node is put as null, which removes the field, so fromJson later gets null from
        // optJSONObject for it.
        return new JSONObject().put("start", startNode == null ? null : startNode.toJson())
                .put("end", endNode == null ? null : endNode.toJson())
                .put("through", throughNode == null ? null : throughNode.toJson()).put("city", curCityId);
    }

    static RouteHistoryInfo fromJson(JSONObject json) {
        RouteHistoryInfo info = new RouteHistoryInfo();
        info.startNode = FavNode.fromJson(json.optJSONObject("start"));
        info.endNode = FavNode.fromJson(json.optJSONObject("end"));
        info.throughNode = FavNode.fromJson(json.optJSONObject("through"));
        // optInt gives 0 when the city is absent.
        info.curCityId = json.optInt("city");
        return info;
    }
}
