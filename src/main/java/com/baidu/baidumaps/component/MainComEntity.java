package com.baidu.baidumaps.component;

import android.os.Bundle;

import com.baidu.baidumaps.poi.page.PlaceDeepDetailPage;
import com.baidu.mapframework.component.PoiIntentKeys;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component2.request.RequestUtils;

/**
 * The main map's own component ("mainmap"): a dispatch opens the page that the request targets
 * (by its name or class), with the request's base parameters as the page's arguments.
 */
public class MainComEntity extends ComEntity {

    @Override
    public boolean handleDispatch(ComRequest request) {
        ComParams params = request == null ? null : request.getParams();
        if (params == null || params.getTargetParameter() == null) {
            return false;
        }
        Bundle args = RequestUtils.mapToBundle(params.getBaseParameters());
        // the app's own requests name the page; other apps' requests give its class
        String page = PoiIntentKeys.POI_DEEP_DETAIL_PAGE.equals(params.getTargetParameter())
                ? PlaceDeepDetailPage.class.getName() : params.getTargetParameter();
        navigateTo(getComId(), page, null, args);
        return true;
    }

    @Override
    public Session handleRequest(ComRequest request, ComResponseHandler<?> handler, Session session) {
        return session;
    }

    @Override
    public Object handleInvoke(ComRequest request) {
        return null;
    }

    @Override
    public boolean handleCancelRequest(Session session) {
        return false;
    }

    @Override
    public void doRelease() {
    }
}
