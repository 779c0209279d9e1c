package com.baidu.navisdk.ui.routedetails;

import android.os.Bundle;

/**
 * What the route choice page asks of its host. Page jumps: 1 back, 2 planning failed.
 */
public interface IBNRouteDetailsListener {
    void onStartRealNavi();

    void onStartNavi(boolean isAnologNavi);

    void onSwitchOtherRoute(int routeIndex);

    void onPageJump(int jumpType, Bundle bundle);

    void onUpdate(int type, int arg1, int arg2, Object obj);

    void onResetMapCtrlPanel();

    void onShowSidePanel();

    void onHideSidePanel();
}
