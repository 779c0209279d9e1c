package com.baidu.baidumaps.route;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.poi.PoiHost;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.location.LocationManager;

import mapserver.MapServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The map activity against the services stand-in, with a location fix beside 天安门 in 北京 (131),
 * and route plans as a place's "go there" starts them. stop() closes the activity, so that its
 * pages hear no answers of a later test.
 */
public final class RouteHost {
    private static ActivityController<MapsActivity> activity;

    private RouteHost() {
    }

    public static MapsActivity start() throws Exception {
        MapServer.start();
        // the route results of an earlier test are gone, as in a new process
        RouteSearchManager.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(MapsActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MapsActivity.class.getName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location("gps");
        fix.setLongitude(116.3972);
        fix.setLatitude(39.9075);
        fix.setAccuracy(20);
        Bundle city = new Bundle();
        city.putInt("cityCode", 131);
        city.putString("cityName", "北京市");
        fix.setExtras(city);
        LocationManager.getInstance().onFix(fix);
        return activity.get();
    }

    public static void stop() {
        activity.pause().stop().destroy();
        MapServer.stop();
    }

    /** The route search page opens on the param and plans (route type 0 car, 1 bus, 2 walk); the page it leads to. */
    public static BasePage plan(MapsActivity maps, int routeType, RouteSearchParam param) throws InterruptedException {
        RouteSearchManager.getInstance().setRouteSearchParam(param);
        Bundle args = new Bundle();
        args.putInt("route_type", routeType);
        BasePage from = PoiHost.top(maps);
        TaskManagerFactory.getTaskManager().navigateTo(maps, RouteSearchPage.class.getName(), args);
        BasePage top = PoiHost.top(maps);
        for (int i = 0; i < 500 && (top == from || top instanceof RouteSearchPage); i++) {
            Thread.sleep(10);
            top = PoiHost.top(maps);
        }
        return top;
    }

    public static RouteSearchParam param(String start, String end) {
        RouteSearchParam param = new RouteSearchParam();
        param.mStartNode.keyword = start;
        param.mStartNode.type = 2;
        param.mStartNode.pt = null;
        param.mEndNode.keyword = end;
        param.mEndNode.type = 2;
        param.mEndNode.pt = null;
        return param;
    }
}
