/*
 * Parses the common errno and msg, then poi_id, category and name from the nested data object.
 */
package com.baidu.components.uploadpic.model;

import org.json.JSONObject;

/**
 * The place pictures go to: {errno, data: {poi_id, category, name}}.
 */
public class ShopInfoModel extends BaseModel {

    public String poiId = "";
    public String category = "";
    public String name = "";

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        // Without a data object the three fields keep their empty defaults; a missing key also
        // reads as empty.
        if (data != null) {
            poiId = data.optString("poi_id");
            category = data.optString("category");
            name = data.optString("name");
        }
    }
}
