/*
 * Either response callback ends in complete. A JSON success sends a parsed model with COMPLETED,
 * and a failure sends an unparsed model with NETWORK_ERROR, both to the action's listener.
 */
package com.baidu.components.uploadpic.action;

import com.baidu.components.uploadpic.action.impl.UploadPicAction;
import com.baidu.components.uploadpic.model.BaseModel;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.JsonHttpResponseHandler;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Posts an action's form and hands the answer, as a BaseModel, to the action's listener on the
 * main thread.
 */
public class RequestDispatcher {

    /**
     * One client is shared by every dispatch.
     */
    private static final AsyncHttpClient CLIENT = new AsyncHttpClient();

    public static void dispatch(final UploadPicAction action) {
        CLIENT.post(action.getUrl(), new RequestParams(action.getParams()), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                BaseModel model = new BaseModel();
                // A body without errno leaves errorNo at -1, so COMPLETED alone doesn't mean a
                // right answer; isRightModel tells that.
                model.parse(response);
                complete(action, model, ActionStatus.COMPLETED);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
                // The failure body is ignored; the model keeps errorNo -1 and an empty message.
                complete(action, new BaseModel(), ActionStatus.NETWORK_ERROR);
            }
        });
    }

    private static void complete(UploadPicAction action, BaseModel model, ActionStatus status) {
        // With no listener set the result is dropped.
        if (action.getListener() != null) {
            action.getListener().onComplete(model, status, action);
        }
    }
}
