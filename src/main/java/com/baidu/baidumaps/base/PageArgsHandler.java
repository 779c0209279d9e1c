package com.baidu.baidumaps.base;

import android.os.Bundle;

import com.baidu.baidumaps.route.page.RouteResultBusDetailPage;
import com.baidu.baidumaps.route.page.RouteResultDetailMapPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.util.chain.ChainHandler;

/**
 * Home-page arguments that go on to another page: a route opened from the favourites
 * ("routeType", with "fromfav") opens its result page, bus routes (10, 14) the bus detail page and
 * the others the route map page, with the same arguments.
 */
class PageArgsHandler implements ChainHandler<Bundle> {

    @Override
    public boolean handle(Bundle args) {
        if (args == null || !args.containsKey("routeType")) {
            return false;
        }
        int type = args.getInt("routeType");
        String page = type == 10 || type == 14 ? RouteResultBusDetailPage.class.getName()
                : RouteResultDetailMapPage.class.getName();
        TaskManagerFactory.getTaskManager().navigateTo(TaskManagerFactory.getTaskManager().getContainerActivity(),
                page, args);
        return true;
    }
}
