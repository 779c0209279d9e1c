package com.baidu.baidumaps.route.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * 推送打开的路线结果，即路线结果地图页。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RoutePushResultDetailMapPage extends RouteResultDetailMapPage {
}
