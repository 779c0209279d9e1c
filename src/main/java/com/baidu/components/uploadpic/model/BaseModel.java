package com.baidu.components.uploadpic.model;

import org.json.JSONObject;

/**
 * A server answer {errno, msg}; errno 0 is a right answer.
 */
public class BaseModel {

    /** No answer, or one that can't be read. */
    public static final int ERROR_NO_ANSWER = -1;

    protected int errorNo = ERROR_NO_ANSWER;
    protected String errorMsg = "";

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isRightModel() {
        return errorNo == 0;
    }

    /** Reads errno and msg; a model of its own kind reads the rest. */
    public void parse(JSONObject json) {
        errorNo = json.optInt("errno", ERROR_NO_ANSWER);
        errorMsg = json.optString("msg");
    }
}
