/*
 * Base page that turns GPS on every time a subclass page resumes, after the framework's own resume
 * handling has run.
 */
package com.baidu.baidumaps.route.page;

import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.location.LocationManager;

/**
 * 导航入口与起终点输入页的基类：在前台时打开GPS，以便从当前位置出发。
 */
public abstract class RouteNavigationBasePage extends BasePage {

    @Override
    public void onResume() {
        super.onResume();
        LocationManager.getInstance().enableGPS(true);
    }
}
