/*
 * Handles the answer to the points request and posts exactly one MessageCountEvent per outcome, so
 * subscribers get an error code and a count even when the request fails.
 */
package com.baidu.baidumaps.ugc.usercenter.manager;

import com.baidu.baidumaps.ugc.usercenter.net.response.MessageCountEvent;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Answer of the integral request {errno, data: {integral}}, posted as a MessageCountEvent.
 */
public class IntegralModel extends JsonHttpResponseHandler {

    /** No answer, or one that can't be read. */
    public static final int ERROR_NETWORK = -1;

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        // A missing response and a missing errno both become ERROR_NETWORK.
        int errorNo = response == null ? ERROR_NETWORK : response.optInt("errno", ERROR_NETWORK);
        JSONObject data = response == null ? null : response.optJSONObject("data");
        // errno 0 without data is treated as unreadable: {"errno":0,"data":{"integral":120}} posts
        // (0, 120), while {"errno":0} posts (-1, 0).
        if (errorNo == 0 && data == null) {
            errorNo = ERROR_NETWORK;
        }
        EventBus.getDefault().post(new MessageCountEvent(errorNo, data == null ? 0 : data.optInt("integral")));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
        EventBus.getDefault().post(new MessageCountEvent(ERROR_NETWORK, 0));
    }
}
