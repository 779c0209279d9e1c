/*
 * Builds "voice" component requests of type DISPATCH and hands them to ComponentManager, returning
 * whether the dispatch reported success. Both methods set their first argument as the target
 * parameter and the caller's bundle as "from". The area-search variant also passes a center point
 * and a direct-search flag. A ComException is logged and becomes a false result, so callers only
 * ever see a boolean.
 */
package com.baidu.baidumaps.common.shake;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.platform.comapi.util.Logger;

/***
 * 封装语音组件的 DISPATCH 请求
 * */
public class VoiceDispatcher {

    /**
     * x and y go out as center_pt_x and center_pt_y, and isDirectToSearch as
     * is_direct_area_search, next to the target uri.
     */
    public static boolean dispatchVoiceAreaSearch(String uri, String bundle, int x, int y, boolean
            isDirectToSearch) {
        boolean uriDispatchSuccessful = false;
        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        ComRequest comRequest = defaultComRequestFactory.newComRequest("voice", "DISPATCH");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter(uri);
        comBaseParams.putBaseParameter("from", bundle);
        comBaseParams.putBaseParameter("center_pt_x", x);
        comBaseParams.putBaseParameter("center_pt_y", y);
        comBaseParams.putBaseParameter("is_direct_area_search", isDirectToSearch);
        comRequest.setParams(comBaseParams);
        try {
            // Stays false if dispatch throws; here the exception is logged through
            // Logger.debugError.
            uriDispatchSuccessful = ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            Logger.debugError(VoiceDispatcher.class.getSimpleName(), "exception", e);
        }
        return uriDispatchSuccessful;
    }

    /**
     * Same request as the area search but with only the target and "from" parameters; failures are
     * logged with Logger.error.
     */
    public static boolean dispatchVoiceCommand(String voiceParam, String bundle) {
        boolean uriDispatchSuccessful = false;
        DefaultComRequestFactory defaultComRequestFactory = new DefaultComRequestFactory();
        ComRequest comRequest = defaultComRequestFactory.newComRequest("voice", "DISPATCH");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter(voiceParam);
        comBaseParams.putBaseParameter("from", bundle);
        comRequest.setParams(comBaseParams);
        try {
            uriDispatchSuccessful = ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            Logger.error(VoiceDispatcher.class.getSimpleName(), "exception", e);
        }
        return uriDispatchSuccessful;
    }
}
