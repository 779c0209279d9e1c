/*
 * Reads the city of the last search and builds result list items that carry a selection flag for
 * the focused plan.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 结果页列表与城市。
 */
public class RouteResultUtil {

    /** 当前检索的城市 */
    public static int getCityId() {
        int city = RouteSearchManager.getInstance().getLastSearchParam().mCurrentCityId;
        return city > 0 ? city : GeoUtils.getCurrentCityId();
    }

    /** 驾车或步行的方案列表，focus项标为选中 */
    public static ArrayList<HashMap<String, Object>> buildListItems(int routeType, int carStrategy, int focus) {
        ArrayList<HashMap<String, Object>> list = GeoUtils.getRouteList(routeType, carStrategy, 0);
        for (HashMap<String, Object> item : list) {
            // This is a boxed equals, so an item is selected only if its "index" value is an
            // Integer equal to focus. A missing index, or one stored as another type, gives false.
            item.put("selected", Integer.valueOf(focus).equals(item.get("index")));
        }
        return list;
    }
}
