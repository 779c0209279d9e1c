package com.baidu.baiduwalknavi.controller;

import com.baidu.baiduwalknavi.model.WalkNaviPointManager;

/**
 * Walking navigation's side of the route pages.
 */
public class WalkNaviController {

    private static final WalkNaviController sInstance = new WalkNaviController();

    public static WalkNaviController getInstance() {
        return sInstance;
    }

    /** A new walk plan arrived: the points kept from the last walk no longer apply. */
    public void resetRoute() {
        WalkNaviPointManager.getInstance().reset();
    }
}
