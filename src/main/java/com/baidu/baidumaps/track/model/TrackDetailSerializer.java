/*
 * Turns record models into a nested JSON string and picks a model parser by a type tag.
 */
package com.baidu.baidumaps.track.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情页数据的序列化与反序列化
 */
public class TrackDetailSerializer {
    /**
     * Produces {"data": "<inner>"}, where the inner object holding record_type and record_data is
     * stored as a string, not as a nested object. An unknown type, empty content or a JSON error
     * gives "".
     */
    public static String serialize(Object data) {
        String type;
        String content;
        String result = "";
        if (data instanceof LocationModel) {
            type = "loc";
            content = ((LocationModel) data).toJson();
        } else if (data instanceof CarNaviModel) {
            type = "car_navi";
            content = ((CarNaviModel) data).toJsonString();
        } else if (data instanceof WalkNaviModel) {
            type = "walk_navi";
            content = ((WalkNaviModel) data).toJson();
        } else if (data instanceof CustomTrackModel) {
            type = "custom";
            content = ((CustomTrackModel) data).toJson();
        } else {
            return result;
        }

        if (TextUtils.isEmpty(content)) return result;

        try {
            JSONObject object = new JSONObject();
            object.put("record_type", type);
            object.put("record_data", content);

            JSONObject obj2 = new JSONObject();
            obj2.put("data", object.toString());

            result = obj2.toString();
        } catch (JSONException e) {
        }

        return result;
    }

    /**
     * Reads a top-level "type" field and passes the whole input string, not a sub-object, to the
     * matching model parser. A missing type, bad JSON or an unknown type gives null.
     */
    public static Object deserialize(String data) {

        Object result = null;
        try {
            JSONObject dataJson = new JSONObject(data);
            String type = dataJson.getString("type");

            if (TextUtils.isEmpty(type)) return null;

            if (type.equals("loc")) {
                result = LocationModel.fromJson(data);
            } else if (type.equals("car_navi")) {
                result = CarNaviModel.fromJsonString(data);
            } else if (type.equals("walk_navi")) {
                result = WalkNaviModel.fromJson(data);
            } else if (type.equals("custom")) {
                result = CustomTrackModel.fromJson(data);
            }
        } catch (JSONException e) {
        }

        return result;
    }
}
