package com.baidu.walknavi.message;

import android.os.Message;

/**
 * RouteMessageListener全局消息
 */
public interface RouteMessageListener {
    /**
     * RouteGuider calls one of these for each registered message code, and only while a listener
     * is set.
     */
    void onRouteLoaded(Message message);

    void onRouteRefresh(Message message);

    void onGuideInfo(Message message);

    void onYawInfo(Message message);

    void onRouteError(Message message);

}
