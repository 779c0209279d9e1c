package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的地点；poiName 同时是它在收藏夹里的key
 */
public class FavSyncPoi {
    public String poiId;
    public String poiName;
    public Point pt;
    public String content;
    public String tel;
    public int cityid;
    public int poiType;
    public int poiStyle;
    public String floorId;
    public String buildingId;
    public String poiJsonData;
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

    public boolean hasPoiJsonData() {
        return poiJsonData != null && poiJsonData.length() > 0;
    }

    /** The form that sync sends and handleSyncResult reads. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("uid", poiId).put("name", poiName).put("content", content)
                .put("tel", tel).put("city", cityid).put("poi_type", poiType).put("poi_style", poiStyle)
                .put("floor", floorId).put("bldg", buildingId).put("detail", poiJsonData).put("time", addTimesec);
        if (pt != null) {
            json.put("x", pt.getIntX()).put("y", pt.getIntY());
        }
        return json;
    }

    static FavSyncPoi fromJson(JSONObject json) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = json.optString("uid", null);
        poi.poiName = json.optString("name", null);
        poi.content = json.optString("content", null);
        poi.tel = json.optString("tel", null);
        poi.cityid = json.optInt("city");
        poi.poiType = json.optInt("poi_type");
        poi.poiStyle = json.optInt("poi_style");
        poi.floorId = json.optString("floor", null);
        poi.buildingId = json.optString("bldg", null);
        poi.poiJsonData = json.optString("detail", null);
        poi.addTimesec = json.optString("time", null);
        if (json.has("x")) {
            poi.pt = new Point(json.optInt("x"), json.optInt("y"));
        }
        return poi;
    }
}
