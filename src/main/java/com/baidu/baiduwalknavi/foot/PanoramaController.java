/*
 * Loads street-view route data for walking navigation into shared bundles and announces each
 * successful load on the default EventBus. Arguments from the last loadStreetScape and
 * loadPanoramaRoute calls are kept in fields, so later asynchronous engine messages repeat the
 * request for the same index or area. useLocalEngine chooses between the panorama data engine and
 * the navigation guidance for most loads. The single instance registers its main-looper handler
 * and creates its engine when the class loads. The static openPanorama separately opens the
 * street-scape page from a bundle holding a pano id, heading and elevation.
 */
package com.baidu.baiduwalknavi.foot;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.baiduwalknavi.event.RouteInfoEvent;
import com.baidu.baiduwalknavi.event.RouteInfoFailEvent;
import com.baidu.entity.pb.WalkPlan;
import com.baidu.mapframework.common.beans.StreetScapeRouteEvent;
import com.baidu.mapframework.common.streetscape.StreetScapeManager;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.map.StreetRouteOverlay;
import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.platform.comjni.map.panodata.PanoDataEngine;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.log.WLog;

import de.greenrobot.event.EventBus;

public class PanoramaController implements StreetRouteOverlay.WalkNaviUpdateListener {
    public static final String TAG = PanoramaController.class.getSimpleName();
    /**
     * The instance is created eagerly at class load, so message registration and engine init
     * happen once, before first use.
     */
    private static PanoramaController instance = new PanoramaController();

    /**
     * true使用全景数据引擎，false使用导航引导
     */
    boolean useLocalEngine = true;

    /**
     * Field initializers, handler included, run before this body, so registration gets a non-null
     * handler. panoEngine has no initializer, so the null check always creates and initializes the
     * engine here.
     */
    private PanoramaController() {
        registerMessageHandlers();
        if (panoEngine == null) {
            panoEngine = new PanoDataEngine();
            panoEngine.init();
        }
    }

    public static PanoramaController getInstance() {
        return instance;
    }

    /**
     * These fields hold the last requested values so that handler messages can rerun a load with
     * the same arguments; setLayerId also writes layerId.
     */
    private int layerId; // 图层id
    private int centerX, centerY; // 中心点x,y
    private int radius; // 半径
    private int routeIndex; // 路线信息序号

    public void registerMessageHandlers() {

        // All four codes go to the same main-looper handler, and unregisterMessageHandlers removes
        // exactly this set.
        MessageProxy.registerMessageHandler(4104, handler); // 重新获取路线信息
        MessageProxy.registerMessageHandler(4099, handler); // 获取周边全景路线
        MessageProxy.registerMessageHandler(600, handler);// 根据序号获取路线信息
        MessageProxy.registerMessageHandler(601, handler); // 获取周边路线信息
    }

    public void unregisterMessageHandlers() {
        MessageProxy.unRegisterMessageHandler(4104, handler); // 重新获取路线信息
        MessageProxy.unRegisterMessageHandler(4099, handler); // 获取周边全景路线
        MessageProxy.unRegisterMessageHandler(600, handler);// 根据序号获取路线信息
        MessageProxy.unRegisterMessageHandler(601, handler); // 获取周边路线信息
    }

    /**
     * Because the handler is bound to the main looper, engine messages and the EventBus posts they
     * trigger run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            WLog.bugTrackLog("yang10", "WalkNavStreetController msg:" + msg.what);
            PanoramaController.this.handleEngineMessage(msg);
            super.handleMessage(msg);
        }
    };

    Bundle tempBundle = new Bundle();
    /**
     * routeInfoBundle and panoBundle are reused for every load. getStreetScapeBundle returns
     * routeInfoBundle itself, so it reflects the most recent load.
     */
    Bundle routeInfoBundle = new Bundle();
    Bundle panoBundle = new Bundle();
    PanoDataEngine panoEngine;


    private void handleEngineMessage(Message msg) {
        switch (msg.what) {
            case 600:// 异步(根据序号获取路线信息)
                // A nonzero arg1 posts RouteInfoFailEvent. Otherwise the item at the stored
                // routeIndex is reloaded, and RouteInfoEvent is posted only if that load succeeds.
                if (msg.arg1 != 0) {
                    EventBus.getDefault().post(new RouteInfoFailEvent());
                    break;
                }
                boolean ret = loadStreetScape(routeIndex);
                if (ret) {
                    RouteInfoEvent event = new RouteInfoEvent(routeInfoBundle);
                    EventBus.getDefault().post(event);
                }

                break;
            case 601://异步 获取周边路线信息
                // This case always queries panoEngine with the stored center and radius, whatever
                // useLocalEngine says; a nonzero arg1 is dropped without any event.
                if (msg.arg1 != 0) {
                    break;
                }
                ret = panoEngine.getPanoramaRoute(centerX, centerY, radius,
                        panoBundle);
                if (ret) {
                    StreetScapeRouteEvent event = new StreetScapeRouteEvent(
                            panoBundle);
                    EventBus.getDefault().post(event);
                }
                break;

            case 4104://重新获取路线信息并发送event
                // arg1 is not checked here, so the stored index is reloaded and posted on every
                // such message that loads successfully.
                ret = loadStreetScape(routeIndex);
                if (ret) {
                    RouteInfoEvent event = new RouteInfoEvent(routeInfoBundle);
                    EventBus.getDefault().post(event);
                }
                break;

            case 4099://异步 获取周边全景路线并发送event
                if (msg.arg1 != 0) {
                    break;
                }
                // This call goes through loadPanoramaRoute, which honours useLocalEngine and
                // stores the same values again.
                ret = loadPanoramaRoute(layerId, centerX, centerY,
                        radius, panoBundle);

                if (ret) {
                    StreetScapeRouteEvent event = new StreetScapeRouteEvent(
                            panoBundle);
                    EventBus.getDefault().post(event);
                }
                break;

            default:
                break;
        }

    }


    public Bundle getStreetScapeBundle() {
        return routeInfoBundle;
    }


    /**
     * 加载路线信息
     *
     * @param index 路线信息序号
     */
    public boolean loadStreetScape(int index) {
        // The index is stored before loading, so later 600 and 4104 messages reload this item even
        // if this load fails.
        routeIndex = index;
        boolean ret;
        if (useLocalEngine) {
            ret = panoEngine.getRouteInfoItem(index, routeInfoBundle);
        } else {
            ret = WNavigator.getInstance()
                    .getNaviGuidance()
                    .getRouteInfoItemPano(index, routeInfoBundle);
        }
        WLog.bugTrackLog("yang10", "getRouteInfoItemPano ret:" + ret);
        return ret;
    }


    /**
     * 加载周边路线信息
     *
     * @param unPanoLayerID 图层标识id
     * @param stCenterX     地理中心点x
     * @param stCenterY     地理中心点y
     * @param unRadius      半径
     */
    public boolean loadPanoramaRoute(int unPanoLayerID, int stCenterX,
                                     int stCenterY, int unRadius, Bundle bundle) {

        // The values are stored even when the lookup fails. layerId is passed on only in guidance
        // mode, because the panorama engine call does not take it.
        layerId = unPanoLayerID;
        radius = unRadius;
        centerX = stCenterX;
        centerY = stCenterY;
        return useLocalEngine ? panoEngine.getPanoramaRoute(stCenterX, stCenterY,
                unRadius, bundle) : WNavigator.getInstance()
                .getNaviGuidance()
                .getCurPanoramaRoute(unPanoLayerID, stCenterX, stCenterY,
                        unRadius, bundle);
    }

    public boolean loadWalkPlanPano() {
        // Reads the cached search result of the given type and casts it to WalkPlan; a null result
        // makes the overload return false.
        return loadWalkPlanPano((WalkPlan) SearchResolver.getInstance().queryMessageLiteResult(9));
    }

    /** The street views along the steps of the given plan. */
    public boolean loadWalkPlanPano(WalkPlan walkPlan) {
        // Only the panorama engine path loads a plan. In guidance mode, or with a null plan, this
        // returns false without loading anything.
        if (walkPlan != null) {
            if (useLocalEngine) {
                return panoEngine.loadWalkPlan(walkPlan.toByteArray());
            }
        }
        return false;

    }

    /**
     * Route segment mode (browsing a planned walk) takes street view from the panorama data
     * engine; otherwise it comes from the navigation guidance.
     */
    public void setRouteMode(boolean segmentMode) {
        // The new mode applies to the next load and to later handler messages; data already loaded
        // is not refreshed.
        useLocalEngine = segmentMode;
    }

    public void setLayerId(int id) {
        layerId = id;
    }

    @Override
    public boolean onWNStreetRouteLayerUpdate() {
        // Always reports the update as handled and does nothing else.
        return true;
    }

    /**
     * 打开街景页
     */
    public static void openPanorama(Context context, Bundle params) {
        // A null params or an empty or missing pano id shows the failure toast.
        if (params != null && !params.getString("cPanoID", "").equalsIgnoreCase("")) {
            // Heading and pitch are stored as floats and truncated to int, so an fHeading of 45.9
            // becomes 45, and a missing key reads as 0. The same values go into both this bundle
            // and the ComBaseParams.
            Bundle bundle = new Bundle();
            ComBaseParams parameters = buildPanoParams(params);
            bundle.putString("from_source", "walk");
            bundle.putInt("heading", (int) params.getFloat("fHeading"));
            bundle.putInt("pitch", (int) params.getFloat("elevation"));
            bundle.putString("panoid", params.getString("cPanoID"));
            //开启街景页
            StreetScapeManager.getInstance().openStreetScape(bundle, parameters);
        } else {
            MToast.show(context, "街景加载失败");
        }
    }

    /**
     * Copies the same four values as openPanorama's bundle into base parameters; it relies on the
     * caller having already checked cPanoID.
     */
    private static ComBaseParams buildPanoParams(Bundle params) {
        ComBaseParams parameters = new ComBaseParams();
        parameters.putBaseParameter("from_source", "walk");
        parameters.putBaseParameter("heading", (int) params.getFloat("fHeading"));
        parameters.putBaseParameter("pitch", (int) params.getFloat("elevation"));
        parameters.putBaseParameter("panoid", params.getString("cPanoID"));
        return parameters;
    }
}
