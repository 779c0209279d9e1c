/*
 * Turns each HTTP outcome of a POI submission into an UploadResult and passes it to the listener,
 * so callers see one result type whether the service refused or the request failed.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import com.baidu.baidumaps.ugc.usercenter.model.upload.UploadResult;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Hands the POI service's answer to a listener: onSuccess for errno 0, onFailure otherwise or
 * without an answer.
 */
public class PoiSubmitHandler extends JsonHttpResponseHandler {

    private final UploadListener listener;

    public PoiSubmitHandler(UploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        UploadResult result = UploadResult.parse(response);
        // A readable answer with any errno other than 0 still counts as a failure.
        if (result.errNo == 0) {
            listener.onSuccess(result);
        } else {
            listener.onFailure(result);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
        // With a null response, parse leaves errNo at -1 and the texts empty.
        listener.onFailure(UploadResult.parse(response));
    }
}
