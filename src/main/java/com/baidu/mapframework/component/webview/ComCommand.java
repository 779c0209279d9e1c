package com.baidu.mapframework.component.webview;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call from a component page through the bridge:
 * {"func": name, "param": {...}, "callbackId": name the answer is sent back under}.
 * This one hands the page's parameters to the view's handler as the given message.
 */
public class ComCommand {

    static final String KEY_FUNCTION = "func";
    static final String KEY_PARAM = "param";
    static final String KEY_CALLBACK_ID = "callbackId";

    private final int what;
    protected String comId;
    protected ComWebView webView;
    protected JSONObject message;
    protected Handler handler;

    ComCommand(int what) {
        this.what = what;
    }

    /**
     * @return the function a bridge message calls, or null when it is no bridge message
     */
    public static String parseFunctionName(String jsMsg) {
        if (jsMsg == null) {
            return null;
        }
        try {
            String function = new JSONObject(jsMsg).optString(KEY_FUNCTION);
            return function.length() == 0 ? null : function;
        } catch (JSONException e) {
            return null;
        }
    }

    public void init(String comId, ComWebView webView, String jsMsg, Handler handler) {
        this.comId = comId;
        this.webView = webView;
        this.handler = handler;
        try {
            message = new JSONObject(jsMsg);
        } catch (JSONException e) {
            message = new JSONObject();
        }
    }

    protected JSONObject getParam() {
        JSONObject param = message.optJSONObject(KEY_PARAM);
        return param == null ? new JSONObject() : param;
    }

    public void execute() {
        handler.obtainMessage(what, getParam()).sendToTarget();
    }
}
