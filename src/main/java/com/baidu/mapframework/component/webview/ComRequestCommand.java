/*
 * Bridge command for the page's "request" function. It turns the page's param object into a QUERY
 * ComRequest addressed to the page's own component id, sends it through ComponentManager, and
 * posts the reply to the view's handler as MSG_CALL_JS, with the answer's JSON text as obj.
 * execute relies on init having set comId, message and handler first.
 */
package com.baidu.mapframework.component.webview;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.platform.comapi.util.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "request": asks the page's own component with the page's parameters and sends the answer back
 * to the page as {"invokeEvent": callbackId, "param": {"status": code, "result": JSON content}}.
 */
class ComRequestCommand extends ComCommand {

    ComRequestCommand() {
        super(ComWebView.MSG_CALL_JS);
    }

    @Override
    public void execute() {
        // Empty string when the page gave no callbackId; the answer is still sent under that empty
        // id.
        final String callbackId = message.optString(KEY_CALLBACK_ID);
        ComRequest request = new DefaultComRequestFactory().newComRequest(comId, "QUERY");
        ComBaseParams params = new ComBaseParams();
        JSONObject param = getParam();
        for (Iterator<String> keys = param.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is reduced to its text, so nested objects and numbers reach the
            // component as strings.
            params.setParameter(key, param.optString(key));
        }
        request.setParams(params);
        try {
            ComponentManager.getComponentManager().request(request, new ComResponseHandler<Object>() {
                @Override
                public Object handleResponse(ComResponse response) {
                    JSONObject answer = new JSONObject();
                    try {
                        JSONObject result = new JSONObject();
                        result.put("status", response.getResponseStatus().getStatusCode());
                        // Only JSON string content is passed back; object content or a missing
                        // entity leaves out "result", while "status" is still sent.
                        if (response.getResponseEntity() != null
                                && response.getResponseEntity().getEntityType() == ResponseEntityType.JSON_STRING) {
                            result.put("result", response.getResponseEntity().getEntityContentObject());
                        }
                        answer.put("invokeEvent", callbackId);
                        answer.put("param", result);
                    } catch (JSONException e) {
                        // On a JSON error nothing is posted, so the page's callback gets no
                        // answer.
                        return null;
                    }
                    handler.obtainMessage(ComWebView.MSG_CALL_JS, answer.toString()).sendToTarget();
                    return null;
                }
            });
        } catch (ComException e) {
            // When the request can not be sent, the exception is only logged and the page gets no
            // answer.
            Logger.logException(ComRequestCommand.class.getSimpleName(), "exception", e);
        }
    }
}
