/*
 * Converts between the FavPoiInfo the pages use and the stored FavSyncPoi, whose poiJsonData
 * carries a JSON copy made by buildFavPoiInfoToJson; parseJsonToFavPoiInfo reads that copy back.
 * The two JSON methods must use the same keys, because a key renamed in only one of them silently
 * loses that field on the way back. The point travels as integer x and y.
 */
package com.baidu.mapframework.common.util;

import com.baidu.mapframework.place.FavPoiInfo;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a favourite POI as the pages keep it into the stored favourite record, whose poiJsonData
 * holds the whole FavPoiInfo as JSON, and reads that JSON back.
 */
public class FavPoiInfoUtils {

    /**
     * Copies the listed fields straight across and also embeds the full record as JSON. addTimesec
     * gets the current time in milliseconds as a decimal string, and info must not be null.
     */
    public static FavSyncPoi parsePoiInfoToSyncPoi(FavPoiInfo info) {
        FavSyncPoi poi = new FavSyncPoi();
        poi.poiId = info.poiId;
        poi.poiName = info.poiName;
        poi.content = info.content;
        poi.tel = info.tel;
        poi.pt = info.pt;
        poi.cityid = info.cityid;
        poi.poiType = info.poiType;
        poi.poiStyle = info.poiStyle;
        poi.floorId = info.floorId;
        poi.buildingId = info.buildingId;
        // This is null when building the JSON fails.
        poi.poiJsonData = buildFavPoiInfoToJson(info);
        poi.addTimesec = String.valueOf(System.currentTimeMillis());
        return poi;
    }

    public static String buildFavPoiInfoToJson(FavPoiInfo info) {
        try {
            // JSONObject.put with a null value removes the key instead of storing it, so null
            // fields are simply absent and read back as null or 0.
            JSONObject json = new JSONObject()
                    .put("uid", info.poiId).put("name", info.poiName).put("content", info.content)
                    .put("tel", info.tel).put("city", info.cityid).put("poi_type", info.poiType)
                    .put("poi_style", info.poiStyle).put("result_type", info.resultType)
                    .put("place_name", info.placeName).put("place_rate", info.placeRate)
                    .put("place_price", info.placePrice).put("image", info.imageUrl)
                    .put("comment_num", info.commentNum).put("json_result", info.jsonResult)
                    .put("floor", info.floorId).put("bldg", info.buildingId);
            // A null point writes neither x nor y, which parseJsonToFavPoiInfo relies on to leave
            // pt null.
            if (info.pt != null) {
                json.put("x", info.pt.getIntX()).put("y", info.pt.getIntY());
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** An unreadable string gives an empty FavPoiInfo. */
    public static FavPoiInfo parseJsonToFavPoiInfo(String jsonString) {
        FavPoiInfo info = new FavPoiInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            // optString with a null fallback keeps absent text fields null rather than empty.
            // optInt gives 0 for absent numbers, so a cityid of 0 may mean the field was missing.
            info.poiId = json.optString("uid", null);
            info.poiName = json.optString("name", null);
            info.content = json.optString("content", null);
            info.tel = json.optString("tel", null);
            info.cityid = json.optInt("city");
            info.poiType = json.optInt("poi_type");
            info.poiStyle = json.optInt("poi_style");
            info.resultType = json.optInt("result_type");
            info.placeName = json.optString("place_name", null);
            info.placeRate = json.optString("place_rate", null);
            info.placePrice = json.optString("place_price", null);
            info.imageUrl = json.optString("image", null);
            info.commentNum = json.optInt("comment_num");
            info.jsonResult = json.optString("json_result", null);
            info.floorId = json.optString("floor", null);
            info.buildingId = json.optString("bldg", null);
            // Only x is checked, so a record with x but no y gets a y of 0.
            if (json.has("x")) {
                info.pt = new Point(json.optInt("x"), json.optInt("y"));
            }
        } catch (Exception e) {
            // an unreadable record keeps the empty info
        }
        return info;
    }
}
