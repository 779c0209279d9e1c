/*
 * Sends commute road-condition reminders to the remote service by HTTP POST. submit and update
 * differ only in the action field and in whether extra parameters are passed. Both go through
 * send, which builds the form and serializes the conditions with RoadConditionRequest.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;

import org.json.JSONException;

import java.util.List;
import java.util.Map;

/**
 * 向路况提醒服务提交（submit）或更新（update）上下班提醒；回复交给handler。
 */
public class RoadConditionHttpClient {
    static final String URL = "http://client.map.example/roadcondition/";

    private final AsyncHttpClient client = new AsyncHttpClient();

    /** extParams may be null */
    public void submit(List<RoadConditionRequest.RoadCondition> conditions, AsyncHttpResponseHandler handler,
                       Map<String, String> extParams) {
        send("submit", conditions, handler, extParams);
    }

    public void update(List<RoadConditionRequest.RoadCondition> conditions, AsyncHttpResponseHandler handler) {
        send("update", conditions, handler, null);
    }

    private void send(String action, List<RoadConditionRequest.RoadCondition> conditions,
                      AsyncHttpResponseHandler handler, Map<String, String> extParams) {
        RequestParams params = new RequestParams(extParams);
        params.put("qt", "roadcondition");
        params.put("action", action);
        // If the conditions cannot be turned into JSON, nothing is posted and the handler is not
        // called, so the caller gets no reply for that request.
        try {
            params.put("conditions", RoadConditionRequest.toJson(conditions));
        } catch (JSONException e) {
            return;
        }
        client.post(URL, params, handler);
    }
}
