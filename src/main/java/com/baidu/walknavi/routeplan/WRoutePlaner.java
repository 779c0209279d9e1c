/*
 * Drives one route plan at a time and reports its outcome to the IWRoutePlanListener. setNaviNodes
 * stores the nodes; calcRoute starts planning and registers mPlanHandler for engine message 4098.
 * After ready, results come through the RouteGuider instead, and mGuiding turns success and
 * failure into yawing callbacks. release unregisters the handler and drops the listener.
 */
package com.baidu.walknavi.routeplan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.walknavi.NavigatorComponent;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.message.NaviMessageListener;
import com.baidu.walknavi.ui.UiController;

/**
 * Plans walks with the engine. Before guidance it hears the plan (4098, arg1 2 or 3) itself;
 * once ready it listens to the RouteGuider, where a new plan is a re-plan after leaving the route.
 */
public class WRoutePlaner extends NavigatorComponent implements NaviMessageListener {

    private IWRoutePlanListener mListener;
    private int[] mX;
    private int[] mY;
    private boolean mGuiding;

    /**
     * Acts only on arg1 2 (success) or 3 (failure), and unregisters itself first so each calcRoute
     * yields one result; any other arg1 value keeps it listening.
     */
    private final Handler mPlanHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 == 2 || msg.arg1 == 3) {
                MessageProxy.unRegisterMessageHandler(4098, this);
                if (msg.arg1 == 2) {
                    onNaviRoute(msg);
                } else {
                    onNaviRouteFail(msg);
                }
            }
        }
    };

    public void setRoutePlanListener(IWRoutePlanListener listener) {
        mListener = listener;
    }

    /** The start and the ends (map points) and their cities; false unless they pair up. */
    public boolean setNaviNodes(int[] x, int[] y, int[] city) {
        // Needs at least two nodes and arrays of equal length. The cities are checked but not
        // stored, and the arrays are kept without copying.
        if (x == null || y == null || city == null || x.length < 2 || x.length != y.length
                || x.length != city.length) {
            return false;
        }
        mX = x;
        mY = y;
        return true;
    }

    /** Plans through the nodes; dataMode 2 brings the plan's route data along. */
    public void calcRoute(int dataMode, Object routeData) {
        if (mListener != null) {
            mListener.onRoutePlanStart();
        }
        // Registered before the engine call so the result message finds the handler.
        MessageProxy.registerMessageHandler(4098, mPlanHandler);
        // Route data is passed only when it is a byte array; otherwise null is passed.
        WNavigator.getInstance().getNaviGuidance().calcRoute(mX, mY, dataMode,
                routeData instanceof byte[] ? (byte[]) routeData : null);
    }

    @Override
    public void onNaviRoute(Message message) {
        if (mListener == null) {
            return;
        }
        // While guiding, a new route is a re-plan after leaving the route.
        if (mGuiding) {
            mListener.onRoutePlanYawingSuccess();
        } else {
            mListener.onRoutePlanSuccess();
        }
    }

    @Override
    public void onNaviRouteFail(Message message) {
        if (mListener == null) {
            return;
        }
        if (mGuiding) {
            mListener.onRoutePlanYawingFail();
        } else {
            // Only a failure of the first plan carries an error code, taken from arg2.
            mListener.onRoutePlanFail(message.arg2);
        }
    }

    @Override
    public void onNaviDataReady(Message message) {
        UiController ui = WNavigator.getInstance().getUiController();
        if (ui != null) {
            ui.onRouteDataReady();
        }
    }

    @Override
    public void onNaviDone(Message message) {
        UiController ui = WNavigator.getInstance().getUiController();
        if (ui != null) {
            ui.onArrived();
        }
    }

    @Override
    public void ready() {
        mGuiding = true;
        // Stops hearing engine plan messages, so results arrive only once, through the
        // RouteGuider.
        MessageProxy.unRegisterMessageHandler(4098, mPlanHandler);
        WNavigator.getInstance().getRouteGuider().setRouteListener(this);
    }

    @Override
    public void release() {
        mGuiding = false;
        MessageProxy.unRegisterMessageHandler(4098, mPlanHandler);
        mListener = null;
    }
}
