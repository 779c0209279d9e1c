package com.baidu.baidunavis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.baidu.baidunavis.control.NavCommonFuncController;
import com.baidu.baidunavis.control.NavRoutePlanController;
import com.baidu.baidunavis.model.NavRoutePlanModel;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.stat.NavUserBehaviour;
import com.baidu.baidunavis.ui.BNCruiserActivity;
import com.baidu.baidunavis.ui.BNDownloadActivity;
import com.baidu.baidunavis.ui.BNRouteDetailActivity;
import com.baidu.baidunavis.ui.BNRouteGuideActivity;
import com.baidu.baidunavis.ui.BNVoiceMainActivity;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.voice.BNVoice;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The map's way into car navigation: engine start-up, route planning for the route pages, and
 * launching guidance, cruise, offline data and voice pages.
 */
public class BaiduNaviManager {

    private static final String TAG = "BaiduNaviManager";

    /** Message to the map handler: routes planned, obj a Bundle with "pb_data". */
    public static final int MSG_ROUTE_PLAN_SUCCESS = 1002;
    /** Message to the map handler: planning failed, arg1 the engine error. */
    public static final int MSG_ROUTE_PLAN_FAIL = 1003;
    /** Message to the POI search handler: results, obj a Bundle with "pb_data". */
    public static final int MSG_POI_SEARCH_RESULT = 1010;
    /** Messages to the map handler: road conditions refreshed, or refreshing failed. */
    public static final int MSG_ROAD_CONDITION_SUCCESS = 1020;
    public static final int MSG_ROAD_CONDITION_FAIL = 1021;

    /** The base engine is up. */
    public static volatile boolean sIsBaseEngineInitialized = false;
    /** Starting the engine failed; cleared when a new start begins. */
    public static volatile boolean sIsEngineInitialFailed = false;
    /** The base engine is being started. */
    public static volatile boolean sIsBaseEngineInitial = false;

    private static final BaiduNaviManager sInstance = new BaiduNaviManager();

    private final List<NaviEngineInitListener> mInitListeners = new ArrayList<NaviEngineInitListener>();
    private Handler mMapHandler;
    private Bundle mRoutePlanStatusInfo;
    private boolean mNaviBegin;
    private long mNaviIntentTime;

    public static BaiduNaviManager getInstance() {
        return sInstance;
    }

    /**
     * Starts the base engine on a worker thread, or answers at once when it is up. Listeners
     * that ask while a start is running hear its end.
     */
    public void initBaseEngine(Activity activity, NaviEngineInitListener listener) {
        synchronized (this) {
            if (!sIsBaseEngineInitialized && listener != null) {
                mInitListeners.add(listener);
            }
            if (sIsBaseEngineInitialized || sIsBaseEngineInitial) {
                if (sIsBaseEngineInitialized && listener != null) {
                    listener.engineInitStart();
                    listener.engineInitSuccess();
                }
                return;
            }
            sIsBaseEngineInitial = true;
            sIsEngineInitialFailed = false;
        }
        BNaviModuleManager.init(activity);
        new Thread("NaviEngineInit") {
            @Override
            public void run() {
                boolean ok;
                try {
                    ok = BNaviEngineManager.initEngine(
                            StorageSettings.getInstance().getCurrentStorage().getRootPath());
                } catch (Exception e) {
                    LogUtil.e(TAG, "engine init: " + e);
                    ok = false;
                }
                List<NaviEngineInitListener> listeners;
                synchronized (BaiduNaviManager.this) {
                    sIsBaseEngineInitialized = ok;
                    sIsEngineInitialFailed = !ok;
                    sIsBaseEngineInitial = false;
                    listeners = new ArrayList<NaviEngineInitListener>(mInitListeners);
                    mInitListeners.clear();
                }
                for (NaviEngineInitListener l : listeners) {
                    if (ok) {
                        l.engineInitStart();
                        l.engineInitSuccess();
                    } else {
                        l.engineInitFail();
                    }
                }
            }
        }.start();
    }

    /** Stops the engine; a later initBaseEngine starts it again. */
    public synchronized void uninitEngine() {
        BNaviEngineManager.uninitEngine();
        BNRoutePlaner.getInstance().clearRoutes();
        sIsBaseEngineInitialized = false;
        sIsEngineInitialFailed = false;
        sIsBaseEngineInitial = false;
    }

    public void setMapHandler(Handler handler) {
        mMapHandler = handler;
    }

    public Handler getMapHandler() {
        return mMapHandler;
    }

    /** Nodes for the planner: start, vias, end. */
    private ArrayList<com.baidu.navisdk.model.datastruct.RoutePlanNode> toPlanNodes(RouteNode start,
            RouteNode end, List<RouteNode> vias) {
        ArrayList<com.baidu.navisdk.model.datastruct.RoutePlanNode> nodes =
                new ArrayList<com.baidu.navisdk.model.datastruct.RoutePlanNode>();
        nodes.add(NavRoutePlanController.getInstance().toPlanNode(start));
        if (vias != null) {
            for (RouteNode via : vias) {
                nodes.add(NavRoutePlanController.getInstance().toPlanNode(via));
            }
        }
        nodes.add(NavRoutePlanController.getInstance().toPlanNode(end));
        return nodes;
    }

    /** Plans and keeps the status for getRoutePlanStatusInfo; true when routes were found. */
    private boolean plan(RouteNode start, RouteNode end, List<RouteNode> vias, int preference) {
        NavRoutePlanModel.getInstance().setRouteNodes(start, end);
        long begin = SystemClock.elapsedRealtime();
        boolean ok = start != null && end != null
                && BNRoutePlaner.getInstance().setPointsToCalcRoute(toPlanNodes(start, end, vias), preference);
        Bundle status = new Bundle();
        status.putBoolean("result", ok);
        status.putInt("failed_type", ok ? 0 : BNRoutePlaner.getInstance().getLastError());
        status.putInt("netmode", BNSettingManager.getPrefRoutPlanMode());
        status.putBoolean("has_offline_data", false);
        status.putLong("time", SystemClock.elapsedRealtime() - begin);
        mRoutePlanStatusInfo = status;
        return ok;
    }

    /**
     * Plans car routes for the route pages; the map handler hears 1002 with the routes (or the
     * places to choose from) as a protobuf frame under "pb_data", or 1003 with the error in arg1.
     */
    public void calcRouteForPBData(RouteNode start, RouteNode end, List<RouteNode> vias, int preference,
                                   int timeout, int netTimeout, int netMode, int entry) {
        boolean ok = plan(start, end, vias, preference);
        sendRoutes(ok ? MSG_ROUTE_PLAN_SUCCESS : MSG_ROUTE_PLAN_FAIL, ok);
    }

    private void sendRoutes(int what, boolean ok) {
        Handler h = mMapHandler;
        if (h == null) {
            return;
        }
        byte[] frame = BNRoutePlaner.getInstance().getRoutesFrame();
        if (ok || what == MSG_ROUTE_PLAN_FAIL && frame != null) {
            // the routes, or, when a node named several places, those places to choose from
            Bundle b = new Bundle();
            b.putByteArray("pb_data", frame);
            h.sendMessage(h.obtainMessage(ok ? what : MSG_ROUTE_PLAN_SUCCESS, b));
        } else {
            h.sendMessage(h.obtainMessage(what, BNRoutePlaner.getInstance().getLastError(), 0));
        }
    }

    /** Plans and goes straight into guidance from the current activity. */
    public void calcRouteToNaviRoute(RouteNode start, RouteNode end, List<RouteNode> vias, int preference,
                                     int timeout, int netTimeout, int netMode) {
        if (plan(start, end, vias, preference)) {
            startGuide(TaskManagerFactory.getTaskManager().getContext(), true);
        } else {
            sendRoutes(MSG_ROUTE_PLAN_FAIL, false);
        }
    }

    /**
     * Plans and opens the route choice page, from which guidance starts. False when no route was
     * found.
     */
    public boolean launchNavigator(Activity activity, RouteNode start, RouteNode end, List<RouteNode> vias,
                                   int preference, boolean realGps, int entry) {
        if (!plan(start, end, vias, preference)) {
            return false;
        }
        TaskManagerFactory.getTaskManager().navigateToTask(activity,
                new Intent(activity, BNRouteDetailActivity.class));
        return true;
    }

    /** Guides along route index of the last plan; false when there is no such route. */
    public boolean selectRouteToNavi(int index, boolean realGps, boolean fromRoutePage) {
        if (index < 0 || index >= BNRoutePlaner.getInstance().getRouteCnt()) {
            return false;
        }
        BNRoutePlaner.getInstance().selectRoute(index);
        startGuide(TaskManagerFactory.getTaskManager().getContext(), realGps);
        return true;
    }

    private void startGuide(Context context, boolean realGps) {
        Intent intent = new Intent(context, BNRouteGuideActivity.class);
        intent.putExtra("locate_mode", realGps ? 1 : 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
    }

    /** Refreshes the planned routes' road conditions: 1020 with the routes, or 1021. */
    public void updateRoadCondition(int entry) {
        boolean ok = BNRoutePlaner.getInstance().getRouteCnt() > 0;
        sendRoutes(ok ? MSG_ROAD_CONDITION_SUCCESS : MSG_ROAD_CONDITION_FAIL, ok);
    }

    /**
     * Searches the engine's POIs within range metres of the planned route; the handler hears 1010
     * with the PoiResult frame under "pb_data" (none without a planned route).
     */
    public void routeSearchForMapPoiResultPB(int type, String keyword, int range, int sortType, int netMode,
                                             int numPerPage, int pageNum, Handler handler) {
        if (handler != null) {
            Bundle b = new Bundle();
            b.putByteArray("pb_data", BNPoiSearcher.getInstance().searchAlongRoute(keyword, range, numPerPage, pageNum));
            handler.sendMessage(handler.obtainMessage(MSG_POI_SEARCH_RESULT, b));
        }
    }

    public Bundle getRoutePlanStatusInfo() {
        return mRoutePlanStatusInfo;
    }

    public void setCalcPrference(int preference) {
        BNRoutePlaner.getInstance().setCalcPrference(preference);
    }

    public void clearRouteBuffer() {
        NavRoutePlanController.getInstance().clearRouteBuffer();
    }

    public void sendNaviStatistics(RouteNode start, RouteNode end, String type, String entry) {
        NavUserBehaviour.getInstance().sendBehaviourLog(type + "." + entry);
    }

    public void launchDownloadActivity(Context context, String from) {
        Intent intent = new Intent(context, BNDownloadActivity.class);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
    }

    public void launchCruiser(Activity activity, Boolean fromEntrance) {
        Intent intent = new Intent(activity, BNCruiserActivity.class);
        TaskManagerFactory.getTaskManager().navigateToTask(activity, intent);
    }

    /** Leaves the offline data page for the cruiser it was opened from. */
    public void backToCruiser(Activity activity) {
        Intent intent = new Intent(activity, BNCruiserActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }

    public void notifyNaviBeginChanged(boolean begin) {
        mNaviBegin = begin;
    }

    public void notifyNaviEvent(int event, int arg1, int arg2, Object obj) {
        NavUserBehaviour.getInstance().sendBehaviourLog("navi_event." + event);
    }

    /** "voicemain" opens the voice page; "entry" says where from. */
    public void ttsAction(Bundle bundle) {
        if (bundle == null || !"voicemain".equals(bundle.getString("action"))) {
            return;
        }
        NavCommonFuncController.getInstance().setVoiceEnter(bundle.getString("entry"));
        Context context = TaskManagerFactory.getTaskManager().getContext();
        Intent intent = new Intent(context, BNVoiceMainActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskManagerFactory.getTaskManager().navigateToTask(context, intent);
    }

    public void statNaviIntentTime() {
        mNaviIntentTime = SystemClock.elapsedRealtime();
    }

    /** Logs how long the navigation entrance took since statNaviIntentTime. */
    public void logNaviIntentTime() {
        if (mNaviIntentTime > 0) {
            NavUserBehaviour.getInstance().sendBehaviourLog("intent_time."
                    + (SystemClock.elapsedRealtime() - mNaviIntentTime));
            mNaviIntentTime = 0;
        }
    }

    public void onCarNaviRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BNVoice.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
