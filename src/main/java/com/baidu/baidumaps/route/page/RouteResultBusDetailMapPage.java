package com.baidu.baidumaps.route.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * 公交方案的地图页，即分段地图页（routePlan 10），段号为-1时显示整条方案。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusDetailMapPage extends RouteResultDetailSegmentMapPage {
}
