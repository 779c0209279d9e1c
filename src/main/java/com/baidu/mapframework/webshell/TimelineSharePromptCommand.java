/*
 * Web shell command that shares a page-described item to friends and, once that share succeeds,
 * posts it to the timeline. Each outcome is reported to the page's timelineShareCallback
 * JavaScript function. execute parses the "json" parameter, builds the share fields and records a
 * pending request stamped with the current time. The onEventMainThread methods handle events from
 * the default EventBus, which this command joins in attach and leaves in release: a share event
 * with the pending stamp picks the next step, and a timeline result carries the final string back
 * to the page.
 */
package com.baidu.mapframework.webshell;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.promote.operate.WalkNaviModel;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.platform.comapi.timeline.TimelineResultEvent;
import com.baidu.platform.comapi.timeline.TimelineShareClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

public class TimelineSharePromptCommand implements WebShellCommand {
    private static String JSON_KEY = "json";
    /**
     * Error numbers sent as err_no to the page. ERROR_UNKNOWN covers parse failures and logged-out
     * users, ERROR_CANCEL covers share code 1, ERROR_CANCEL_NOT_LOGIN covers any other non-zero
     * code, and ERROR_EMPTY_ID covers an empty timeline result.
     */
    private static final int ERROR_CANCEL_NOT_LOGIN = -1;
    private static final int ERROR_CANCEL = -2;
    private static final int ERROR_EMPTY_ID = -3;
    private static final int ERROR_UNKNOWN = -4;


    private BaseWebView webView = null;
    /**
     * 处理异步回调
     */
    public static class ShareRequest {
        /**
         * The creation time in milliseconds doubles as the share id that is passed to the share
         * call and compared with ShareEvent ids.
         */
        public ShareRequest(String id) {
            this.id = id;
            timestamp = System.currentTimeMillis();
        }

        public String id;
        public long timestamp;
    }

    /**
     * Holds at most one request; a new execute overwrites it, so a late event for the earlier
     * share no longer matches and is ignored.
     */
    private ShareRequest pendingShare;

    @Override
    public boolean attach(WebShellDispatcher con) {
        webView = con.webView;

        /**
         * 分享异步回调
         */
        EventBus.getDefault().register(this);
        return true;
    }

    @Override
    public void execute(HashMap<String, String> params) {
        boolean exist = params.containsKey(JSON_KEY);

        // A missing "json" key does nothing; a missing field makes getString throw, and an error
        // code is sent back to the page.
        try {
            if (exist) {
                JSONObject json = new JSONObject(params.get(JSON_KEY));
                String jsonId = json.getString("id");

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("src", "friend");
                map.put("title", json.getString("title"));
                map.put("text", json.getString("text"));
                map.put("url", json.getString("url"));
                map.put("height", "332");
                map.put("contentType", json.getString("contentType"));
                map.put("imageSource", json.getString("imageSource"));
                map.put("haveQr", "0");
                // A logged-out user gets ERROR_UNKNOWN at once, and no pending request is
                // recorded.
                if (UserAccount.getInstance().isLogin()) {
                    pendingShare = new ShareRequest(jsonId);
                    WalkNaviModel.share(map, webView, webView.mContext, pendingShare.timestamp);
                } else {
                    sendErrorCode(ERROR_UNKNOWN);
                }
            }
        } catch (Exception e) {
            sendErrorCode(ERROR_UNKNOWN);
        }
    }

    @Override
    public void release() {
        webView = null;
        EventBus.getDefault().unregister(this);
    }

    private void onEventMainThread(ShareEvent shareEvent) {
        // Events with another stamp, or arriving when nothing is pending, are ignored; a matching
        // event clears the pending request whatever its code.
        if (pendingShare != null && pendingShare.timestamp == shareEvent.getEventId()) {
            switch (shareEvent.getCode()) {
                case 0:
                    // Login is checked again because the timeline post in shareToTimeline needs
                    // the account token from getBduss.
                    if (UserAccount.getInstance().isLogin()) {
                        TimelineShareClient.getInstance().prepare();
                        shareToTimeline(pendingShare.id);
                    } else {
                        sendErrorCode(ERROR_UNKNOWN);
                    }
                    break;
                case 1:
                    sendErrorCode(ERROR_CANCEL);
                    break;
                default:
                    sendErrorCode(ERROR_CANCEL_NOT_LOGIN);
                    break;
            }
            pendingShare = null;
        }
    }


    private void onEventMainThread(TimelineResultEvent r) {
        // Only timeline-share results count; a null or empty result string sends ERROR_EMPTY_ID.
        if (r.type == TimelineResultEvent.Type.TIMELINE_SHARE) {
            if (TextUtils.isEmpty(r.result)) {
                sendErrorCode(ERROR_EMPTY_ID);
            } else {
                sendShareResult(r.result);
            }
        }
    }

    /**
     * For ERROR_UNKNOWN this loads javascript:timelineShareCallback('{"err_no":-4}'); once release
     * has nulled the web view, nothing is sent.
     */
    private void sendErrorCode(int errno) {
        if (webView != null) {
            String jsfunc = "javascript:timelineShareCallback('{\"err_no\":%d";
            jsfunc = String.format(jsfunc, errno);
            jsfunc += "}')";
            webView.loadJs(jsfunc);
        }
    }

    private void sendShareResult(String resultJson) {
        if (webView != null) {
            // The result sits inside a single-quoted JavaScript string, so it is escaped first.
            String jsfunc = "javascript:timelineShareCallback('" + escapeJsString(resultJson) + "')";
            webView.loadJs(jsfunc);
        }
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '<':
                case '>':
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Posts the pending id with the position as "longitude,latitude", for example "116.4,39.9", or
     * with an empty position when either coordinate is not above zero.
     */
    private void shareToTimeline(String id) {
        Bundle extra = new Bundle();

        extra.putString("id", id);

        String position = "";
        LocationManager.LocData loc = LocationManager.getInstance().getCurLocation(null);
        double locx = loc.longitude;
        double locy = loc.latitude;
        if (locx > 0 && locy > 0) {
            position = locx + "," + locy;
        }

        extra.putString("position", position);
        TimelineShareClient.getInstance().share(UserAccount.getInstance().getBduss(), extra);
    }
}
