package com.baidu.baidumaps.route;

import android.location.Location;
import android.os.Bundle;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;

/** The map activity with a location fix beside 天安门 in 北京 (131), and route plans as a place's "go there" starts them. */
public final class RouteHost {
    private RouteHost() {
    }

    public static MapsActivity start() throws Exception {
        MapsActivity maps = PoiHost.start();
        Location fix = new Location("gps");
        fix.setLongitude(116.3972);
        fix.setLatitude(39.9075);
        fix.setAccuracy(20);
        Bundle city = new Bundle();
        city.putInt("cityCode", 131);
        city.putString("cityName", "北京市");
        fix.setExtras(city);
        LocationManager.getInstance().onFix(fix);
        return maps;
    }

    /** The route search page opens on the param and plans (route type 0 car, 1 bus, 2 walk); the page it leads to. */
    public static BasePage plan(MapsActivity maps, int routeType, RouteSearchParam param) throws InterruptedException {
        RouteSearchManager.getInstance().setRouteSearchParam(param);
        Bundle args = new Bundle();
        args.putInt("route_type", routeType);
        TaskManagerFactory.getTaskManager().navigateTo(maps, RouteSearchPage.class.getName(), args);
        return PoiHost.leave(maps, PoiHost.top(maps));
    }

    public static RouteSearchParam param(String start, String end) {
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode.keyword = start;
        param.mStartNode.type = 2;
        param.mEndNode.keyword = end;
        param.mEndNode.type = 2;
        return param;
    }
}
