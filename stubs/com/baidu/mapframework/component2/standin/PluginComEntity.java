/*
 * Stand-in for the plug-in components that the app loads at run time and that are not part of
 * this build: advertctrl (ads), aoi, bus, cater, diagnose, groupon, hotel, indoorguide,
 * international, maplab, movie, obd, pano (street view), rentcar, scenery, subway, takeout,
 * trafficradio, violation, voice, websdk and weekend. Each ships as a built-in package
 * (assets/coms/<id>_1.0.0.zip, listed in coms-config.json) whose entry class is this one, so the
 * platform installs, prepares and runs it like a real component. It opens no page of its own: a
 * category's list of search results opens as the app's own result list, any other dispatch shows
 * which component and page were asked for and answers false, international's offline search
 * (QUERY request_search, the query's "json") is answered from the query as the offline search
 * stand-in (JNIOfflineSearch) answers it, in the engine's types (route plans 801, their candidates
 * 23), any other request with status -1 and the request's own parameters, and an invoke answers
 * false (no content, no ad).
 */
package com.baidu.mapframework.component2.standin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.entity.pb.Result;
import com.baidu.mapframework.api.SearchResponce;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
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
import com.baidu.platform.comjni.search.JNIOfflineSearch;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginComEntity extends ComEntity {

    /** Status of a request answered by a stand-in. */
    public static final int STATUS_NOT_BUILT = -1;
    /** Error of an offline search whose query or answer cannot be read. */
    private static final int ERROR_QUERY = 3;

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
        if (target != null && target.contains("list") && params.getEntityParameters().get("object_poilist") != null) {
            // a category's result list, which no page of this build shows, opens as the app's own
            // result list, once the dispatching search has reset its page history
            final Bundle list = RequestUtils.mapToBundle(params.getBaseParameters());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TaskManagerFactory.getTaskManager().navigateTo(AppContext.getContext(),
                            "com.baidu.baidumaps.poi.page.PoiListPage", list);
                }
            });
            return true;
        }
        Toast.makeText(AppContext.getContext(), componentName()
                + (target == null ? "" : " / " + target) + ": not in this build", Toast.LENGTH_SHORT).show();
        return false;
    }

    /** The offline search's answer to the query: all its messages, or its error. */
    private static SearchResponce search(Map<String, Object> base) {
        SearchResponce res = new SearchResponce();
        res.requestId = base.get("reqId") instanceof Integer ? (Integer) base.get("reqId") : 0;
        try {
            JSONObject uri = new JSONObject(String.valueOf(base.get("json"))).getJSONObject("uri_param");
            Map<String, String> query = new HashMap<String, String>();
            for (Iterator<String> it = uri.keys(); it.hasNext(); ) {
                String key = it.next();
                query.put(key, uri.getString(key));
            }
            List<MessageMicro> messages = ProtobufUtils.getMessageLiteList(JNIOfflineSearch.query(query));
            Result head = (Result) messages.get(0);
            res.resultType = head.getType() == 18 ? 801 : head.getType() == 3 ? 23 : head.getType();
            res.errorCode = head.getError();
            res.messageLights = head.getError() == 0 ? messages : null;
        } catch (JSONException | IOException | RuntimeException e) {
            res.errorCode = ERROR_QUERY;
        }
        return res;
    }

    @Override
    public Session handleRequest(ComRequest request, final ComResponseHandler<?> handler, final Session session) {
        ComParams params = request == null ? null : request.getParams();
        if (handler != null && params != null && componentName().equals("international")
                && "QUERY".equals(request.getRequestMethod()) && "request_search".equals(params.getTargetParameter())) {
            final ComBaseResponseEntity entity = new ComBaseResponseEntity(ResponseEntityType.OBJECT);
            entity.setEntityContent(search(params.getBaseParameters()));
            // on the main looper, as the engine's answers arrive, after the caller has kept its request
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.handleResponse(new ComBaseResponse(new ComBaseResponseStatus(0), entity, session));
                }
            });
        } else if (handler != null) {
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
