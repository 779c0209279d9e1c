package com.baidu.platform.comapi.favorite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条检索历史
 */
public class FavHistoryInfo {
    public String strHisValue;
    public String strHisExtraValue;
    /** 添加时间，毫秒 */
    public String addTimesec;
    public boolean bIsSync;
    public int nActionType;
    public int nID;
    public int nVersion;
    public String floorId;
    public String buildingId;
    public String uid;

    /** The text the entry is shown and matched by. */
    public String generateKey() {
        return strHisValue;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("value", strHisValue).put("extra", strHisExtraValue).put("time", addTimesec)
                .put("sync", bIsSync).put("action", nActionType).put("id", nID).put("version", nVersion)
                .put("floor", floorId).put("bldg", buildingId).put("uid", uid);
    }

    static FavHistoryInfo fromJson(JSONObject json) {
        FavHistoryInfo info = new FavHistoryInfo();
        info.strHisValue = json.optString("value", null);
        info.strHisExtraValue = json.optString("extra", null);
        info.addTimesec = json.optString("time", null);
        info.bIsSync = json.optBoolean("sync");
        info.nActionType = json.optInt("action");
        info.nID = json.optInt("id");
        info.nVersion = json.optInt("version");
        info.floorId = json.optString("floor", null);
        info.buildingId = json.optString("bldg", null);
        info.uid = json.optString("uid", null);
        return info;
    }
}
