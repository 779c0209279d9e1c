package com.baidu.platform.comapi.favorite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 收藏的路线；pathName 同时是它在收藏夹里的key
 */
public class FavSyncRoute {
    public String pathName;
    /** 0/5 驾车, 1/6/7 公交, 2 步行 */
    public int pathType;
    public int planKind;
    public int userPrefer;
    public int cityId;
    public int busId;
    public FavNode startNode;
    public FavNode endNode;
    public ArrayList<FavNode> wpnodes;
    public String routeJsonData;
    public boolean bHaveData;
    /** 添加时间，毫秒 */
    public String addTimesec;
    public boolean isSync;
    int actionType = FavStore.ACTION_ADD;

    /**
     * 1 added, 2 deleted, 4 changed since the last sync; 3 synced and unchanged.
     */
    public int getActionType() {
        return actionType;
    }

    /** A driving route (path type 0) from a result's data, its nodes given by name. */
    public void buildFavCarRouteFromRoute(String json, int startType, int endType, String startName,
                                          String endName, int city, ArrayList<FavNode> wp) {
        buildFromRoute(0, json, startType, endType, startName, endName, wp);
        cityId = city;
    }

    /** A walking route (path type 2) from a result's data, its nodes given by name. */
    public void buildFavFootRouteFromRoute(String json, int startType, int endType, String startName,
                                           String endName, ArrayList<FavNode> wp) {
        buildFromRoute(2, json, startType, endType, startName, endName, wp);
    }

    private void buildFromRoute(int type, String json, int startType, int endType, String startName,
                                String endName, ArrayList<FavNode> wp) {
        pathType = type;
        routeJsonData = json;
        bHaveData = json != null && json.length() > 0;
        startNode = new FavNode();
        startNode.type = startType;
        startNode.name = startName;
        endNode = new FavNode();
        endNode.type = endType;
        endNode.name = endName;
        wpnodes = wp;
        pathName = startName + "到" + endName;
    }

    /** The form that sync sends and handleSyncResult reads. */

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("name", pathName).put("path_type", pathType)
                .put("plan_kind", planKind).put("prefer", userPrefer).put("city", cityId).put("bus_id", busId)
                .put("route", routeJsonData).put("time", addTimesec);
        if (startNode != null) {
            json.put("start", startNode.toJson());
        }
        if (endNode != null) {
            json.put("end", endNode.toJson());
        }
        if (wpnodes != null) {
            JSONArray nodes = new JSONArray();
            for (FavNode node : wpnodes) {
                nodes.put(node.toJson());
            }
            json.put("wp", nodes);
        }
        return json;
    }

    static FavSyncRoute fromJson(JSONObject json) {
        FavSyncRoute route = new FavSyncRoute();
        route.pathName = json.optString("name", null);
        route.pathType = json.optInt("path_type");
        route.planKind = json.optInt("plan_kind");
        route.userPrefer = json.optInt("prefer");
        route.cityId = json.optInt("city");
        route.busId = json.optInt("bus_id");
        route.routeJsonData = json.optString("route", null);
        route.bHaveData = route.routeJsonData != null && route.routeJsonData.length() > 0;
        route.addTimesec = json.optString("time", null);
        route.startNode = FavNode.fromJson(json.optJSONObject("start"));
        route.endNode = FavNode.fromJson(json.optJSONObject("end"));
        JSONArray nodes = json.optJSONArray("wp");
        if (nodes != null) {
            route.wpnodes = new ArrayList<FavNode>();
            for (int i = 0; i < nodes.length(); i++) {
                route.wpnodes.add(FavNode.fromJson(nodes.optJSONObject(i)));
            }
        }
        return route;
    }
}
