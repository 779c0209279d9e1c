package com.baidu.baidumaps.route.page;

import com.baidu.mapframework.app.fpstack.RegisterPage;

/**
 * 收藏夹打开的跨城方案详情，即跨城方案详情页。
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class RouteResultBusCityCrossDetailPage extends RouteResultCityCrossBusDetailMapPage {
}
