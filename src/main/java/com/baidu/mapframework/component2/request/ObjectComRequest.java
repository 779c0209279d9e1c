/*
 * Works in the opposite direction to BundleComRequest, wrapping an existing ComRequest and its
 * ComResponseHandler. For a ComEntity, the request and handler are handed over unchanged. For an
 * AbstractComEntity, the ComParams are copied into BundleParams and, for REQUEST, the entity's
 * ResponseCallback is turned back into a ComBaseResponse for the handler. handle selects the path
 * by the entity's runtime type, and only INVOKE returns a value.
 */
package com.baidu.mapframework.component2.request;

import android.os.Bundle;

import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponse;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseStatus;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponse;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.mapframework.component2.support.ExpReporter;
import com.baidu.mapframework.component2.request.model.AbstractComEntity;
import com.baidu.mapframework.component2.request.model.BundleParams;
import com.baidu.mapframework.component2.request.model.ResponseCallback;
import com.baidu.platform.comapi.util.Logger;

import java.util.Map;

public class ObjectComRequest implements ComRequestTask {
    private static final String TAG = ObjectComRequest.class.getName();
    private ComRequest request;
    /**
     * May be null; then REQUEST responses from an AbstractComEntity are dropped.
     */
    private ComResponseHandler<?> handler;

    public ObjectComRequest(ComRequest request) {
        this.request = request;
    }

    public ObjectComRequest(ComRequest request, ComResponseHandler<?> handler) {
        this(request);
        this.handler = handler;
    }

    @Override
    public String getCategory() {
        // Null when no request was given, so callers must handle a null category.
        return request != null ? request.getRequestCategory() : null;
    }

    @Override
    public Object handle(ComTokenHolder entity, ComRequestTask.RequestMethod requestMethod) {
        Object response = null;
        Logger.debug(TAG, "handle");
        if (entity == null) {
            ExpReporter.reportExpPoint("ObjectComRequest_handle", "entity is null");
        } else if (entity instanceof ComEntity) {
            response = handleComEntity((ComEntity) entity, requestMethod);
        } else if (entity instanceof AbstractComEntity) {
            response = handleEntity((AbstractComEntity) entity, requestMethod);
        }
        return response;
    }

    public Object handleComEntity(ComEntity entity, ComRequestTask.RequestMethod requestMethod) {
        Logger.debug(TAG, "call com.baidu.mapframework.component2.message.base.ComEntity");

        Object retObj = null;
        // The stored request and handler are passed as they are, so the request keeps its own
        // category and params. requestMethod must not be null.
        switch (requestMethod) {
            case DISPATCH:
                entity.handleDispatch(request);
                break;
            case REQUEST:
                entity.handleRequest(request, handler, null);
                break;
            case INVOKE:
                retObj = entity.handleInvoke(request);
                break;
        }
        return retObj;
    }


    public Object handleEntity(AbstractComEntity entity, ComRequestTask.RequestMethod requestMethod) {
        Logger.debug(TAG, "call com.baidu.mapframework.component.comcore.manager.ComEntity");

        // Without a request or its params, an empty BundleParams is sent, and its getters then
        // yield empty Bundles.
        BundleParams params = new BundleParams();
        if (request != null && request.getParams() != null) {
            ComParams requestParams = request.getParams();
            params.setTarget(requestParams.getTargetParameter());
            // Each group goes through toBundle, so a group that is not a Map becomes an empty
            // Bundle instead of causing a cast failure.
            params.setBaseParams(toBundle(requestParams.getBaseParameters()));
            params.setEntityParams(toBundle(requestParams.getEntityParameters()));
            params.setExtParams(toBundle(requestParams.getExtParameters()));
        }

        switch (requestMethod) {
            case DISPATCH:
                entity.dispatch(params);
                break;
            case REQUEST:
                // Wraps the Bundle, which may be null, as an OBJECT response entity carrying the
                // given status. The handler therefore receives the same ComResponse shape a
                // ComEntity would produce.
                entity.request(params, new ResponseCallback() {
                    @Override
                    public void onResponse(int status, Bundle data) {
                        if (handler != null) {
                            ComBaseResponseEntity entity = new ComBaseResponseEntity(ResponseEntityType.OBJECT);
                            entity.setEntityContent(data);
                            ComResponse response = new ComBaseResponse(new ComBaseResponseStatus(status), entity, null);
                            handler.handleResponse(response);
                        }
                    }
                });
                break;
            case INVOKE:
                // INVOKE returns directly; DISPATCH and REQUEST fall through to the null return.
                return entity.invoke(params);
        }
        return null;
    }

    /**
     * 这儿谨慎修改, 避免有人无意把array, or List当做map传进来导致类型cast异常
     */
    private Bundle toBundle(Object param) {
        // A null or non-Map argument gives an empty Bundle, and so does any exception thrown by
        // RequestUtils.mapToBundle, which is swallowed here.
        Bundle bundle;
        try {
            if (param != null && param instanceof Map) {
                Map<String, Object> map = (Map) param;
                bundle = RequestUtils.mapToBundle(map);
            } else {
                bundle = new Bundle();
            }
        } catch (Exception e) {
            bundle = new Bundle();
        }
        return bundle;
    }

}
