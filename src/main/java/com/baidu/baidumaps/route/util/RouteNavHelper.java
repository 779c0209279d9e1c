/*
 * Keeps one shared navigation search parameter and falls back to the route search manager's last
 * parameter whenever it is disabled or unset. setEnabled, setSearchParam, refresh and clear change
 * that state, and getSearchParam reads the result.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * 驾车结果页"开始导航"所用的起终点：新结果到来时先停用，刷新后再启用。
 */
public class RouteNavHelper {
    private static final RouteNavHelper INSTANCE = new RouteNavHelper();
    private RouteSearchParam searchParam;
    private boolean enabled = true;

    public static RouteNavHelper getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSearchParam(RouteSearchParam param) {
        searchParam = param;
    }

    /** 改用最近一次检索的参数 */
    public void refresh() {
        searchParam = RouteSearchManager.getInstance().getLastSearchParam();
    }

    public void clear() {
        searchParam = null;
    }

    /** 可用时为导航参数，否则为最近一次检索的参数 */
    public RouteSearchParam getSearchParam() {
        // Disabling wins over a stored value, so with enabled false a parameter set earlier is
        // ignored until it is enabled again.
        return enabled && searchParam != null ? searchParam : RouteSearchManager.getInstance().getLastSearchParam();
    }
}
