/*
 * Connects the engine's message bus and the sensor and location sources to the navigation guidance
 * object. ready() registers one Handler for six message codes with MessageProxy, attaches a
 * location listener chosen by UiMode.mode, and attaches a sensor listener; release() clears both
 * callbacks and unregisters the same codes. Messages with code 4098 are routed by arg1 to the
 * NaviMessageListener lifecycle callbacks, while the other five codes go straight to the
 * RouteMessageListener. Sensor and location updates are forwarded to the guidance object, fetched
 * from WNavigator on every call.
 */
package com.baidu.walknavi.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.platform.comjni.engine.MessageProxy;
import com.baidu.walknavi.NavigatorComponent;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.listener.LocationListener2;
import com.baidu.walknavi.sensor.SensorListener;
import com.baidu.walknavi.state.data.LocData2;
import com.baidu.walknavi.state.data.SensorData2;
import com.baidu.walknavi.ui.mode.UiMode;

/**
 * 消息提供器
 */
public class RouteGuider extends NavigatorComponent {
    /**
     * Receives route content messages (loaded, refresh, error, guide info, yaw info); while null,
     * those messages are dropped.
     */
    private RouteMessageListener listener;
    /**
     * Receives lifecycle callbacks through dispatchMessage; while null, every 4098 message is
     * ignored.
     */
    private NaviMessageListener routeListener;

    /**
     * Asks the guidance object for the route plan result for the given count, returned as a
     * Bundle.
     */
    private Bundle getRoutePlanResult(int routeCount) {
        return WNavigator.getInstance().getNaviGuidance().getRoutePlanResult(routeCount);
    }

    /** 全局的消息处理器，消息将以回调的方式返回 */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e("WRouteGuider.handleMessage", "" + msg.what);
            // Codes other than the six handled below fall through with no action.
            switch (msg.what) {
                // 4098 carries its status in arg1, so it goes to dispatchMessage instead of to the
                // content listener.
                case 4098:
                    RouteGuider.this.dispatchMessage(msg);
                    break;
                case 4100:
                    if (listener != null) {
                        listener.onRouteLoaded(msg);
                    }
                    break;
                case 4101:
                    if (listener != null) {
                        listener.onRouteRefresh(msg);
                    }
                    break;
                case 4102:
                    if (listener != null) {
                        listener.onRouteError(msg);
                    }
                    break;
                case 4105:
                    if (listener != null) {
                        listener.onGuideInfo(msg);
                    }
                    break;
                case 4106:
                    if (listener != null) {
                        listener.onYawInfo(msg);
                    }
                    break;
            }
        }
    };

    /**
     * Maps arg1 to a lifecycle callback: 2 calls onNaviRoute, 3 onNaviRouteFail, 4
     * onNaviDataReady, 5 onNaviDone; any other value is ignored.
     */
    private void dispatchMessage(Message msg) {
        if (routeListener != null) {
            switch (msg.arg1) {
                case 2:
                    routeListener.onNaviRoute(msg);
                    break;
                case 3:
                    routeListener.onNaviRouteFail(msg);
                    break;
                case 4:
                    // 读取路径规划结果并载入路径摘要
                    Bundle data = getRoutePlanResult(1);
                    WNavigator.getInstance().getDataModelMgr().load(data, 1);
                    routeListener.onNaviDataReady(msg);
                    break;
                case 5:
                    routeListener.onNaviDone(msg);
                    break;
            }
        }
    }

    /**
     * 设置 全局路由消息监听
     * 
     * @param listener 消息监听
     */
    public void setListener(RouteMessageListener listener) {
        // Replaces any earlier listener; passing null stops content callbacks.
        this.listener = listener;
    }

    /**
     * 设置 导航状态监听(路由生命周期)
     * 
     * @param listener 消息监听
     */
    public void setRouteListener(NaviMessageListener listener) {
        this.routeListener = listener;
    }

    /**
     * Forwards each sample's acceleration, direction, pitch and roll to the guidance object.
     */
    private SensorListener sensorListener = new SensorListener() {

        @Override
        public void onSensorData(SensorData2 data) {
            WNavigator.getInstance().getNaviGuidance()
                    .updateSensor(data.accelX, data.accelY, data.accelZ, data.direction, data.pitch, data.roll);
        }
    };

    private LocationListener2 locationListener = new LocationListener2() {

        @Override
        public void onLocationChanged(LocData2 location) {
            // Forwards each fix to the guidance object; the double timestamp is cast to float for
            // this call.
            WNavigator.getInstance().getNaviGuidance()
                    .triggerGPSDataChange(location.longitude, location.latitude,
                            location.speed, location.direction, location.accuracy,
                            (float) location.timestamp);
        }
    };

    @Override
    public void ready() {
        // One handler serves all six codes; handleMessage tells them apart by msg.what.
        MessageProxy.registerMessageHandler(4098, messageHandler);
        MessageProxy.registerMessageHandler(4100, messageHandler);
        MessageProxy.registerMessageHandler(4101, messageHandler);
        MessageProxy.registerMessageHandler(4102, messageHandler);
        MessageProxy.registerMessageHandler(4105, messageHandler);
        MessageProxy.registerMessageHandler(4106, messageHandler);

        // Mode 1 takes fixes from the location manager and mode 3 from the track manager, both
        // through locationListener; mode 2 only sets locate mode 2 with no location listener; any
        // other mode sets neither.
        switch (UiMode.mode) {
            case 1:
                WNavigator.getInstance().getLocationManager().addListener(locationListener);
                WNavigator.getInstance().getNaviGuidance().setLocateMode(1);
                break;
            case 2:
                WNavigator.getInstance().getNaviGuidance().setLocateMode(2);
                break;
            case 3:
                WNavigator.getInstance().getTrackManager().addListener(locationListener);
                WNavigator.getInstance().getNaviGuidance().setLocateMode(3);
                break;
        }

        // The sensor listener is attached whatever the mode.
        WNavigator.getInstance().getSensorManager().addListener(sensorListener);
    }

    @Override
    public void release() {
        // Both listeners are nulled first, so a message still queued on the handler is dropped by
        // the null checks.
        listener = null;
        routeListener = null;
        MessageProxy.unRegisterMessageHandler(4098, messageHandler);
        MessageProxy.unRegisterMessageHandler(4100, messageHandler);
        MessageProxy.unRegisterMessageHandler(4101, messageHandler);
        MessageProxy.unRegisterMessageHandler(4102, messageHandler);
        MessageProxy.unRegisterMessageHandler(4105, messageHandler);
        MessageProxy.unRegisterMessageHandler(4106, messageHandler);
        messageHandler = null;
    }
}
