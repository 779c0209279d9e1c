package com.baidu.platform.comapi.favorite;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏路线或路线历史的一个节点
 */
public class FavNode {
    public String name;
    public Point pt;
    public int cityId;
    public String uId;
    public int type;
    public String floor;
    public String buildingId;

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("name", name).put("city", cityId).put("uid", uId)
                .put("type", type).put("floor", floor).put("bldg", buildingId);
        if (pt != null) {
            json.put("x", pt.getIntX()).put("y", pt.getIntY());
        }
        return json;
    }

    static FavNode fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FavNode node = new FavNode();
        node.name = json.optString("name", null);
        node.cityId = json.optInt("city");
        node.uId = json.optString("uid", null);
        node.type = json.optInt("type");
        node.floor = json.optString("floor", null);
        node.buildingId = json.optString("bldg", null);
        if (json.has("x")) {
            node.pt = new Point(json.optInt("x"), json.optInt("y"));
        }
        return node;
    }
}
