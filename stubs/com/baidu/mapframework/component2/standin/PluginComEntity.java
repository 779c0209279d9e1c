/*
 * Stand-in for the plug-in components that the app loads at run time and that are not part of
 * this build: advertctrl (ads), aoi, bus, cater, diagnose, groupon, hotel, indoorguide,
 * international, maplab, movie, obd, pano (street view), rentcar, scenery, subway, takeout,
 * trafficradio, violation, voice, websdk and weekend. Each ships as a built-in package
 * (assets/coms/<id>_1.0.0.zip, listed in coms-config.json) whose entry class is this one, so the
 * platform installs, prepares and runs it like a real component. It opens no page of its own: a
 * dispatch shows which component and page were asked for, a request is answered with status -1 and
 * the request's own parameters, and an invoke answers false (no content, no ad).
 */
package com.baidu.mapframework.component2.standin;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponse;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseEntity;
import com.baidu.mapframework.component.comcore.impl.message.ComBaseResponseStatus;
import com.baidu.mapframework.component.comcore.manager.ComEntity;
import com.baidu.mapframework.component.comcore.manager.Session;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component.comcore.message.ComResponseHandler;
import com.baidu.mapframework.component.comcore.message.ResponseEntityType;
import com.baidu.mapframework.component2.request.RequestUtils;
import com.baidu.platform.comapi.AppContext;

public class PluginComEntity extends ComEntity {

    /** Status of a request answered by a stand-in. */
    public static final int STATUS_NOT_BUILT = -1;

    private String componentName() {
        // The platform stores the component's token, "<id>_<version>_<runtime>", as its id.
        String id = String.valueOf(getComId());
        int cut = id.indexOf('_');
        return (cut < 0 ? id : id.substring(0, cut)).replace("map.android.baidu.", "");
    }

    @Override
    public boolean handleDispatch(ComRequest request) {
        ComParams params = request == null ? null : request.getParams();
        String target = params == null ? null : params.getTargetParameter();
        Toast.makeText(AppContext.getContext(), componentName()
                + (target == null ? "" : " / " + target) + ": not in this build", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public Session handleRequest(ComRequest request, ComResponseHandler<?> handler, Session session) {
        if (handler != null) {
            ComParams params = request == null ? null : request.getParams();
            Bundle echo = params == null ? new Bundle() : RequestUtils.mapToBundle(params.getBaseParameters());
            ComBaseResponseEntity entity = new ComBaseResponseEntity(ResponseEntityType.OBJECT);
            entity.setEntityContent(echo);
            handler.handleResponse(new ComBaseResponse(
                    new ComBaseResponseStatus(STATUS_NOT_BUILT), entity, session));
        }
        return session;
    }

    @Override
    public Object handleInvoke(ComRequest request) {
        return Boolean.FALSE;
    }

    @Override
    public boolean handleCancelRequest(Session session) {
        return false;
    }

    @Override
    public void doRelease() {
    }
}
