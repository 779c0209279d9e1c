/*
 * Starts turn-by-turn navigation between two points. startNavigation calls launchNavigation
 * directly when NaviEngineInitializer reports it is ready. Otherwise a background thread polls
 * every 300 ms until the base engine has initialized or failed, then posts the arguments in a
 * Message to the Handler, which calls launchNavigation on that Handler's thread. launchNavigation
 * either asks the navi manager to calculate a route, when route config says so, or launches the
 * navigator. If the base engine is not ready, it first initializes it behind a progress dialog.
 */
package com.baidu.baidumaps.entry.redirect;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.NaviEngineInitializer;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.baidumaps.route.util.RouteUtil;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.baidunavis.NavMapAdapter;
import com.baidu.baidunavis.model.RouteNode;
import com.baidu.baidunavis.wrapper.LogUtil;
import com.baidu.baidunavis.wrapper.NaviEngineInitListener;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.basestruct.Point;

/**
 * <p/>
 * 启动导航
 */

public class NaviRouteRedirector extends BaseRedirector {
    public NaviRouteRedirector(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void startNavigation(final Point start, final Point end, final String startName, final String endName) {

        if (!NaviEngineInitializer.getInstance().isInitialized()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends on either success or failure, and the message is posted in
                    // both cases. launchNavigation's own engine checks then decide what happens.
                    while (!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }
                    }
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    // The points travel as Serializable extras and are cast back in handleMessage,
                    // so these keys must match the ones read there.
                    bundle.putSerializable("start", start);
                    bundle.putSerializable("end", end);
                    bundle.putString("startName", startName);
                    bundle.putString("endName", endName);
                    msg.setData(bundle);
                    // what = 0 is the only case the Handler acts on.
                    msg.what = 0;
                    handler.sendMessage(msg);
                }
            }).start();
        } else {
            launchNavigation(start, end, startName, endName);
        }
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * redirector. That thread must have a Looper, and launchNavigation then runs on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    launchNavigation((Point) bundle.getSerializable("start"), (Point) bundle.getSerializable("end"),
                            bundle.getString("startName"), bundle.getString("endName"));
                    break;
                default:
                    break;
            }
        }
    };

    private void launchNavigation(Point start, Point end, String startName, String endName) {
        // When the config asks for route calculation, nodes are built and handed to
        // calcRouteToNaviRoute instead of launching the navigator.
        if (RouteConfig.getInstance().isCalcNaviRoute()) {
            RouteNode startNode = NavMapAdapter.getInstance().getRouteNode(
                    NavMapAdapter.getInstance().getGeoPoint(start, false), startName, null
            );

            // Both nodes get mFromType 1, but only the start node is given the current city id.
            startNode.mFromType = 1;
            startNode.mCityID = GeoUtils.getCurrentCityId();

            RouteNode endNode = NavMapAdapter.getInstance().getRouteNode(
                    NavMapAdapter.getInstance().getGeoPoint(end, false), endName, null
            );

            endNode.mFromType = 1;

            // The current route preference is converted to the navi format before the call.
            BaiduNaviManager.getInstance().calcRouteToNaviRoute(startNode, endNode, null,
                    RouteUtil.toNaviPreference(RouteUtil.getRoutePreference()), 15, 120, 1);
        } else {
            // The controller's activity is later cast to FragmentActivity for the progress dialog,
            // so it must be one.
            final Activity activity = controller.getActivity();
            LogUtil.e("SDKHelper", "initEngine sIsBaseEngineInitial=" + BaiduNaviManager.sIsBaseEngineInitial);
            // When the base engine is not ready, a progress dialog is shown and initialization
            // starts. Success launches the navigator, and failure shows a toast.
            if (!BaiduNaviManager.sIsBaseEngineInitialized) {
                MProgressDialog.show((FragmentActivity) activity, "", activity.getString(R.string.nav_engine_is_initializing));

                BaiduNaviManager.getInstance().initBaseEngine(activity, new NaviEngineInitListener() {
                    @Override
                    public void engineInitSuccess() {
                        LogUtil.e("SDKHelper", "engineInitSuccess");
                        // The dialog dismissal and the navigator launch are posted to the UI
                        // thread through runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MProgressDialog.dismiss();

                                // Nodes built here do not get the mFromType or city id that the
                                // calculation branch sets.
                                BaiduNaviManager.getInstance().launchNavigator(controller.getActivity(),
                                        NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(start, false), startName, null),
                                        NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(end, false), endName, null),
                                        null,
                                        1,
                                        true,
                                        2);
                            }
                        });

                    }

                    @Override
                    public void engineInitStart() {
                        LogUtil.e("SDKHelper", "engineInitSuccess sIsBaseEngineInitialized is " + BaiduNaviManager.sIsBaseEngineInitialized);
                        // This blocks whatever thread calls engineInitStart, polling every 300 ms
                        // until a base engine flag shows success or failure.
                        while (!BaiduNaviManager.sIsEngineInitialFailed && !BaiduNaviManager.sIsBaseEngineInitialized) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                            }
                        }
                        LogUtil.e("SDKHelper", "engineInitSuccess sIsBaseEngineInitialized is " + BaiduNaviManager.sIsBaseEngineInitialized);
                    }

                    @Override
                    public void engineInitFail() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure only the toast and the dismissal happen, and no
                                // navigation is launched.
                                MToast.show(AppContext.getContext(), R.string.nav_can_not_use);
                                MProgressDialog.dismiss();
                            }
                        });

                    }
                });
            } else {
                // The engine is already ready, so this launches with the same arguments as the
                // success callback; keep the two calls in sync.
                BaiduNaviManager.getInstance().launchNavigator(controller.getActivity(),
                        NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(start, false), startName, null),
                        NavMapAdapter.getInstance().getRouteNode(NavMapAdapter.getInstance().getGeoPoint(end, false), endName, null),
                        null,
                        1,
                        true,
                        2);
            }
        }
    }
}
