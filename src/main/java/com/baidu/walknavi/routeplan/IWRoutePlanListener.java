package com.baidu.walknavi.routeplan;

/**
 * Hears how planning a walk went; the yawing calls are for re-plans after leaving the route.
 */
public interface IWRoutePlanListener {
    void onRoutePlanStart();

    void onRoutePlanSuccess();

    void onRoutePlanFail(int error);

    void onRoutePlanYawingSuccess();

    void onRoutePlanYawingFail();

    void onRoutePlanCanceled();
}
