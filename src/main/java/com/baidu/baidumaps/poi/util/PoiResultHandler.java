package com.baidu.baidumaps.poi.util;

import android.content.Context;
import android.os.Bundle;

import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * Text results of a keyword search: a route query whose start or end was ambiguous answers with
 * address candidates (type 3); they go to the route search page to be chosen.
 */
public class PoiResultHandler {

    public static void handle(String result, int type, Context context) {
        if (type != 3 || result == null) {
            return;
        }
        RouteSearchParam param = new RouteSearchParam();
        RouteSearchManager.getInstance().handleAddrListResult(result, true, param);
        RouteSearchManager.getInstance().setLastSearchParam(param);
        TaskManagerFactory.getTaskManager().navigateTo(context, RouteSearchPage.class.getName(), new Bundle());
    }
}
