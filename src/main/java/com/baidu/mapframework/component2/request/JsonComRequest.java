/*
 * Builds a component request from a JSON string. The constructor reads category and method, and
 * handle parses the "param" object into BundleParams, then delegates to a BundleComRequest with
 * the stored callback. The request method comes from the JSON, not from the argument passed to
 * handle.
 */
package com.baidu.mapframework.component2.request;

import com.baidu.mapframework.component2.request.model.BundleParams;
import com.baidu.mapframework.component2.request.model.ResponseCallback;
import com.baidu.platform.comapi.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用JSON对象请求组件
 */
public class JsonComRequest implements ComRequestTask {

    private static final String TAG = JsonComRequest.class.getCanonicalName();

    private String category;
    private RequestMethod method;
    private JSONObject json;

    private ResponseCallback handler;

    /**
     * If the string fails to parse, json stays null and handle returns null. If "category" is
     * missing, json is kept but category and method stay null.
     */
    public JsonComRequest(String requestJsonString) {
        try {
            Logger.debug(TAG, "build request " + requestJsonString);
            json = new JSONObject(requestJsonString);
            category = json.getString(Params.CATEGORY_KEY);
            method = RequestUtils.parseMethod(json.optString(Params.METHOD_KEY));
        } catch (JSONException e) {
            Logger.error(TAG, "JsonComRequest create", e);
        }
    }

    public JsonComRequest(String requestJsonString, ResponseCallback handler) {
        this(requestJsonString);
        this.handler = handler;
    }

    public RequestMethod getMethod() {
        return method;
    }

    @Override
    public String getCategory() {
        return category;
    }

    @Override
    public Object handle(ComTokenHolder entity, RequestMethod method) {
        Object response = null;
        Logger.debug(TAG, "handle request " + category + " " + this.method + " ");
        if (entity != null && json != null) {
            try {
                BundleParams params = parseParams(json);
                BundleComRequest request = new BundleComRequest(category, params, handler);
                response = request.handle(entity, this.method);
            } catch (JSONException e) {
                Logger.error(TAG, "JsonComRequest handle", e);
            }
        }
        return response;
    }

    /**
     * "param" is required, since getJSONObject throws without it, while its four keys are
     * optional. Example: {"category":"c","param":{"target":"t"}} gives target "t" and no stored
     * groups, so the BundleParams getters return empty Bundles.
     */
    private BundleParams parseParams(JSONObject json) throws JSONException {
        BundleParams params = new BundleParams();
        JSONObject paramsJson = json.getJSONObject(Params.PARAMS_KEY);
        if (paramsJson.has(BundleParams.ParamKeys.TARGET_KEY)) {
            params.setTarget(paramsJson.getString(BundleParams.ParamKeys.TARGET_KEY));
        }
        if (paramsJson.has(BundleParams.ParamKeys.BASE_PARAMS_KEY)) {
            params.setBaseParams(RequestUtils.jsonToBundle(paramsJson.getJSONObject(BundleParams.ParamKeys.BASE_PARAMS_KEY)));
        }
        if (paramsJson.has(BundleParams.ParamKeys.ENTITIES_PARAMS_KEY)) {
            params.setEntityParams(RequestUtils.jsonToBundle(paramsJson.getJSONObject(BundleParams.ParamKeys.ENTITIES_PARAMS_KEY)));
        }
        if (paramsJson.has(BundleParams.ParamKeys.EXT_PARAMS_KEY)) {
            params.setExtParams(RequestUtils.jsonToBundle(paramsJson.getJSONObject(BundleParams.ParamKeys.EXT_PARAMS_KEY)));
        }
        return params;
    }


    private interface Params {
        String CATEGORY_KEY = "category";
        String PARAMS_KEY = "param";
        String METHOD_KEY = "method";
    }
}
