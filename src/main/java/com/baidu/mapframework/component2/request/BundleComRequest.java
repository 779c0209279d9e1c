/*
 * Adapts a request that carries BundleParams to either kind of component entity. For an
 * AbstractComEntity, the BundleParams and callback are passed straight through. For a ComEntity,
 * the bundles are converted into a ComBaseParams, a ComRequest of the matching type is built and,
 * for REQUEST, the ComResponse is turned back into a ResponseCallback call. handle picks the path
 * by the entity's runtime type, and only INVOKE yields a return value.
 */
package com.baidu.mapframework.component2.request;

import android.os.Bundle;

import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.component2.request.model.AbstractComEntity;
import com.baidu.mapframework.component2.request.model.BundleParams;
import com.baidu.mapframework.component2.request.model.ResponseCallback;
import com.baidu.platform.comapi.util.Logger;

public class BundleComRequest implements ComRequestTask {

    private static final String TAG = BundleComRequest.class.getSimpleName();

    private String comId;
    private BundleParams params;

    /**
     * May be null; in the ComEntity path this means REQUEST responses are dropped.
     */
    private ResponseCallback handler;


    public BundleComRequest(String comId, BundleParams params) {
        Logger.debug(TAG, "build request " + comId);
        this.comId = comId;
        this.params = params;
    }

    public BundleComRequest(String comId, BundleParams params, ResponseCallback handler) {
        this(comId, params);
        this.handler = handler;
    }

    @Override
    public String getCategory() {
        return comId;
    }


    @Override
    public Object handle(ComTokenHolder entity, ComRequestTask.RequestMethod requestMethod) {
        Object response = null;
        Logger.debug(TAG, "handle");
        if (entity == null) {
            ExpReporter.reportExpPoint("BundleComRequest_handle", "entity is null");
        } else if (entity instanceof ComEntity) {
            response = handleComEntity((ComEntity) entity, requestMethod);
        } else if (entity instanceof AbstractComEntity) {
            response = handleEntity((AbstractComEntity) entity, requestMethod);
        }
        return response;
    }


    public Object handleEntity(AbstractComEntity entity, ComRequestTask.RequestMethod requestMethod) {
        Logger.debug(TAG, "call com.baidu.mapframework.component2.message.base.ComEntity");
        // requestMethod must not be null, because switching on a null enum throws
        // NullPointerException. Only INVOKE returns a value, the entity's Bundle; DISPATCH and
        // REQUEST return null, and REQUEST answers through the stored handler.
        switch (requestMethod) {
            case DISPATCH:
                entity.dispatch(params);
                break;
            case REQUEST:
                entity.request(params, handler);
                break;
            case INVOKE:
                return entity.invoke(params);
        }
        return null;
    }

    public Object handleComEntity(ComEntity entity, ComRequestTask.RequestMethod requestMethod) {
        Logger.debug(TAG, "call com.baidu.mapframework.component.comcore.manager.ComEntity");

        // With null params the ComBaseParams stays as constructed. The BundleParams getters return
        // an empty Bundle for absent groups, so each map is built from a non-null Bundle.
        ComParams comParams = new ComBaseParams();
        if (params != null) {
            comParams.setTargetParameter(params.getTarget());
            comParams.setBaseParameters(RequestUtils.bundleToMap(params.getBaseParams()));
            comParams.setEntityParameters(RequestUtils.bundleToMap(params.getEntityParams()));
            comParams.setExtParameters(RequestUtils.bundleToMap(params.getExtParams()));
        }
        DefaultComRequestFactory comRequestFactory = new DefaultComRequestFactory();

        Object retObj = null;
        switch (requestMethod) {
            case DISPATCH:
                // The type strings used here match RequestMethod.toString: DISPATCH, QUERY for
                // REQUEST, and INVOKE.
                ComRequest dispatchRequest = comRequestFactory.newComRequest(comId, "DISPATCH");
                dispatchRequest.setParams(comParams);
                entity.handleDispatch(dispatchRequest);
                break;
            case REQUEST:
                ComRequest request = comRequestFactory.newComRequest(comId, "QUERY");
                request.setParams(comParams);

                // Translates the ComResponse into a callback. A Bundle content object is passed
                // along with the status code, while missing or non-Bundle content gives null data
                // with the same status. Nothing is delivered when handler or the response is null,
                // and every path returns null to the framework.
                ComResponseHandler<Object> comResponseHandler = new ComResponseHandler<Object>() {
                    @Override
                    public Object handleResponse(ComResponse comResponse) {
                        if (handler != null) {
                            if (comResponse != null) {
                                if (comResponse.getResponseEntity() != null && comResponse.getResponseEntity().getEntityContentObject() != null) {
                                    Object object = comResponse.getResponseEntity().getEntityContentObject();
                                    if (object instanceof Bundle) {
                                        handler.onResponse(comResponse.getResponseStatus().getStatusCode(), (Bundle) object);
                                        return null;
                                    }
                                }
                                handler.onResponse(comResponse.getResponseStatus().getStatusCode(), null);
                            }
                        }
                        return null;
                    }
                };

                entity.handleRequest(request, comResponseHandler, null);
                break;
            case INVOKE:
                ComRequest invokeRequest = comRequestFactory.newComRequest(comId, "INVOKE");
                invokeRequest.setParams(comParams);
                // Only this branch sets retObj, so DISPATCH and REQUEST return null.
                retObj = entity.handleInvoke(invokeRequest);
                break;
        }
        return retObj;
    }
}
