package com.baidu.baidumaps.ugc.usercenter.model.upload;

import org.json.JSONObject;

/**
 * The POI service's answer {errno, msg, data: {pic_id | poi_id}}; errNo 0 means it was taken.
 */
public class UploadResult {

    /** No answer, or one that can't be read. */
    public static final int ERROR_NO_ANSWER = -1;

    public int errNo = ERROR_NO_ANSWER;
    public String msg = "";
    public String picId = "";
    public String poiId = "";

    public static UploadResult parse(JSONObject json) {
        UploadResult result = new UploadResult();
        if (json != null) {
            result.errNo = json.optInt("errno", ERROR_NO_ANSWER);
            result.msg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                result.picId = data.optString("pic_id");
                result.poiId = data.optString("poi_id");
            }
        }
        return result;
    }
}
