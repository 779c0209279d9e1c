/*
 * Turns in-app requests into component messages. Each public method builds a DISPATCH request for
 * a component (rentcar, mainmap, scenery, or one named in open-API parameters), fills in its
 * parameters and hands it to the component manager, logging a ComException instead of throwing it.
 * The rent-car and scenery paths first check the customization config and return without
 * dispatching when the feature is off. The notice pages go through the mainmap component as a JSON
 * string under the key param, while open-API requests wait for the component platform through a
 * callback before dispatching.
 */
package com.baidu.baidumaps.component;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.customize.config.CustomizeConfig;
import com.baidu.mapframework.component.ComConstant;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComParams;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.component2.ComInitiator;
import com.baidu.mapframework.component2.ComRuntimeManager;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Component消息派发类
 */
public class ComponentDispatcher {

    /**
     * Only the known taxi keys that the bundle actually contains are copied, each with its own
     * type (string, double or int). Absent keys are left out rather than defaulted, and a null
     * bundle dispatches the request with no params at all. ldata goes in through putBaseParameter,
     * while the two text fields go through setParameter.
     */
    public static void dispatchRentCar(Bundle bundle) {
        Context ctx = BaiduMapApplication.getInstance().getApplicationContext();
        if (!CustomizeConfig.isRentCarEnabled(ctx)) {
            return;
        }
        ComRequest request = new DefaultComRequestFactory().newComRequest("rentcar", "DISPATCH");
        if (bundle != null) {
            ComParams comParams = new ComBaseParams();
            if (bundle.containsKey("ldata")) {
                comParams.putBaseParameter("ldata",
                        bundle.getString("ldata"));
            }
            if (bundle.containsKey("taxi_from_where_loc_lat")) {
                comParams.setDoubleParameter("taxi_from_where_loc_lat",
                        bundle.getDouble("taxi_from_where_loc_lat"));
            }
            if (bundle.containsKey("taxi_from_where_loc_lng")) {
                comParams.setDoubleParameter("taxi_from_where_loc_lng",
                        bundle.getDouble("taxi_from_where_loc_lng"));
            }
            if (bundle.containsKey("taxi_from_where_text")) {
                comParams.setParameter("taxi_from_where_text",
                        bundle.getString("taxi_from_where_text"));
            }
            if (bundle.containsKey("source_from")) {
                comParams.setIntParameter("source_from",
                        bundle.getInt("source_from", 0));
            }
            if (bundle.containsKey("taxi_from_has_airport")) {
                comParams.setIntParameter("taxi_from_has_airport",
                        bundle.getInt("taxi_from_has_airport", 0));
            }
            if (bundle.containsKey("taxi_go_where_loc_lat")) {
                comParams.setDoubleParameter("taxi_go_where_loc_lat",
                        bundle.getDouble("taxi_go_where_loc_lat"));
            }
            if (bundle.containsKey("taxi_go_where_loc_lng")) {
                comParams.setDoubleParameter("taxi_go_where_loc_lng",
                        bundle.getDouble("taxi_go_where_loc_lng"));
            }
            if (bundle.containsKey("taxi_go_where_text")) {
                comParams.setParameter("taxi_go_where_text",
                        bundle.getString("taxi_go_where_text"));
            }
            if (bundle.containsKey("taxi_go_has_airport")) {
                comParams.setIntParameter("taxi_go_has_airport",
                        bundle.getInt("taxi_go_has_airport", 0));
            }
            request.setParams(comParams);
        }
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            Logger.logException(ComponentDispatcher.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * Builds {page: noticeDetailPage, pageParam: {msgid, name, headimg, from}} and stores its
     * string form under param, with poi_deep_detail_page as the target. pageParam is attached
     * before it is filled; this works because toString runs only after all puts. A null argument
     * leaves its key out, since org.json's put with null removes the mapping. If building the JSON
     * throws, the request is still dispatched with only the target set.
     */
    public static void openNoticeDetailPage(String msgid, String name, String headimg, String from) {
        ComRequest request = new DefaultComRequestFactory().newComRequest("mainmap", "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter("poi_deep_detail_page");
        HashMap<String, Object> mapInfo;
        try {
            mapInfo = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", "noticeDetailPage");
            JSONObject pageParam = new JSONObject();
            jsonObject.put("pageParam", pageParam);
            pageParam.put("msgid", msgid);
            pageParam.put("name", name);
            pageParam.put("headimg", headimg);
            pageParam.put("from", from);
            mapInfo.put("param", jsonObject.toString());
            comParams.setBaseParameters(mapInfo);
        } catch (Exception e) {
        }
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            Logger.logException(ComponentDispatcher.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * Same steps as openNoticeDetailPage, but with page noticeListPage and a uid key in place of
     * msgid.
     */
    public static void openNoticeListPage(String uid, String name, String headimg, String from) {
        ComRequest request = new DefaultComRequestFactory().newComRequest("mainmap", "DISPATCH");
        ComParams comParams = new ComBaseParams();
        comParams.setTargetParameter("poi_deep_detail_page");
        HashMap<String, Object> mapInfo;
        try {
            mapInfo = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", "noticeListPage");
            JSONObject pageParam = new JSONObject();
            jsonObject.put("pageParam", pageParam);
            pageParam.put("uid", uid);
            pageParam.put("name", name);
            pageParam.put("headimg", headimg);
            pageParam.put("from", from);
            mapInfo.put("param", jsonObject.toString());
            comParams.setBaseParameters(mapInfo);
        } catch (Exception e) {
        }
        request.setParams(comParams);
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            Logger.logException(ComponentDispatcher.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * With a null uid the scenery request is dispatched with no params, so it has no target page
     * and no uid. Otherwise the target is scenery_route_guide_page and from is always fromMap.
     */
    public static void openSceneryRouteGuide(String uid) {
        Context ctx = BaiduMapApplication.getInstance().getApplicationContext();
        if (!CustomizeConfig.isSceneryEnabled(ctx)) {
            return;
        }
        ComRequest request = new DefaultComRequestFactory().newComRequest("scenery", "DISPATCH");
        if (uid != null) {
            ComParams comParams = new ComBaseParams();
            comParams.setTargetParameter("scenery_route_guide_page");
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("uid", uid);
            hashMap.put("from", "fromMap");
            comParams.setBaseParameters(hashMap);
            request.setParams(comParams);
        }
        try {
            ComponentManager.getComponentManager().dispatch(request);
        } catch (ComException e) {
            Logger.logException(ComponentDispatcher.class.getSimpleName(), "exception", e);
        }
    }

    /**
     * Three cases set fallbackToHome: a null map, a missing component-name key, or an empty name.
     * When the task manager has no container activity, nothing happens, not even callback
     * registration. Otherwise a callback is queued that dispatches once the platform is ready, but
     * only for a non-empty name. The method then either navigates to the home map page or logs an
     * OpenApi:mc_<name> statistic. Example: {COM_NAME: ""} registers a callback that does nothing,
     * then navigates home.
     */
    public static void dispatchOpenApi(final Map<String, String> openApiParam) {
        // 参数无效时回退到地图首页
        boolean fallbackToHome = openApiParam == null;
        if (!fallbackToHome && !openApiParam.containsKey(ComConstant.OPEN_API.COM_NAME)) {
            fallbackToHome = true;
        }
        // The null check here keeps a null map from throwing. TextUtils.isEmpty treats null and ""
        // alike.
        final String comName = openApiParam == null ? null : openApiParam.get(ComConstant.OPEN_API.COM_NAME);
        if (TextUtils.isEmpty(comName)) {
            fallbackToHome = true;
        }

        Context context = TaskManagerFactory.getTaskManager().getContainerActivity();
        if (context != null) {
            ComInitiator.getInstance().addCallback(
                    new ComInitiator.PlatformCallback() {
                        @Override
                        public void onPlatformReady(ComRuntimeManager platform) {
                            if (!TextUtils.isEmpty(comName)) {
                                dispatchComponent(comName, openApiParam);
                            }
                        }
                    }
            );
            if (fallbackToHome) {
                TaskManagerFactory.getTaskManager().navigateTo(context, MapFramePage.class.getName());
            } else {
                ControlLogStatistics.getInstance().addLog("OpenApi:mc_" + comName);
            }
        }
    }

    /**
     * The whole open-API map, including the component-name key, is forwarded as base parameters; a
     * target entry also becomes the target parameter. The cast needs the map given to
     * dispatchOpenApi to be a HashMap at runtime, or it throws ClassCastException.
     */
    private static void dispatchComponent(String comName, final Map<String, String> openApiParam) {
        DefaultComRequestFactory comRequestFactory = new DefaultComRequestFactory();
        ComRequest comRequest = comRequestFactory.newComRequest(comName, "DISPATCH");

        ComParams comParams = new ComBaseParams();
        if (openApiParam.containsKey("target")) {
            comParams.setTargetParameter(openApiParam.get("target"));
        }
        comParams.setBaseParameters((HashMap<String, String>) openApiParam);
        comRequest.setParams(comParams);
        try {
            // Failures here are logged, like the public dispatch methods.
            ComponentManager.getComponentManager().dispatch(comRequest);
        } catch (ComException e) {
            Logger.logException(ComponentDispatcher.class.getSimpleName(), "exception", e);
        }
    }

}
