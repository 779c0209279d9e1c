/*
 * Lists the city ids that have real-time bus, and starts a bus line detail search.
 */
package com.baidu.baidumaps.route.util;

import android.os.Bundle;

import com.baidu.mapframework.provider.search.controller.BusLineDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;

/**
 * 城市相关：有实时公交的城市，按线路查实时公交。
 */
public class RouteCityUtil {
    /** 提供实时公交的城市编号 */
    public static final int[] REALTIME_BUS_CITIES = {131, 289, 257, 340, 75, 332, 179, 315, 194, 218};

    /** 查线路详情，结果为检索类型12 */
    public static boolean searchRealtimeBus(String cityId, String lineUid, Bundle params) {
        // Returns true when SearchManager returns a nonzero value for the request.
        return SearchManager.getInstance().busLineDetailSearch(new BusLineDetailSearchWrapper(cityId, lineUid, params)) != 0;
    }
}
