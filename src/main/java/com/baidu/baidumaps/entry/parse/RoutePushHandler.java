/*
 * Runs car-route searches started from a push. startRouteSearch records the requested map level,
 * tags the search log and starts a car search. handleRouteResult parses the raw JSON result for
 * the given type into a fresh RouteSearchParam, then sends type 3 to handleCarNaviResult and type
 * 18 to the push result detail page. The map level lives in a field because the rebuilt param does
 * not carry the caller's value, and openRouteResultPage copies it back. searchRouteWithStrategy
 * picks a car strategy from route config and searches with route type 1.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.baidumaps.route.page.RoutePushResultDetailMapPage;
import com.baidu.baidumaps.route.search.RouteSearchManager;
import com.baidu.baidumaps.route.util.RouteConfig;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.provider.search.model.SearchResolver;

/**
 * 路线查询+策略 推送
 */
public class RoutePushHandler extends BaseModeParser {

    // 路线查询+策略 的参数
    private int mapLevel;

    public RoutePushHandler(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void startRouteSearch(RouteSearchParam param) {
        // Saved so that openRouteResultPage can restore it on the param rebuilt from the search
        // result.
        mapLevel = param.mMapLevel;

        EntryHelper.attachController(controller);

        // 日志记录
        param.sugLog.put("pre_period", 120);
        param.sugLog.put("pre_interval", 15);
        param.sugLog.put("da_src", "rtremindpg.tuisong");
        param.sugLog.put("da_act", "click");

        RouteSearchManager.getInstance().searchRouteByCar(param, 1);
    }

    @Override
    public void handleRouteResult(int type) {
        super.handleRouteResult(type);

        // Index 0 of this type's result is read as the JSON string, and the cast fails if it is
        // not a String.
        String jsonResponse = (String) SearchResolver.getInstance().querySearchResult(type, 0);
        RouteSearchParam param = new RouteSearchParam();
        // processSearchResult fills the empty param passed in; that filled param is what both
        // branches below use.
        boolean success = RouteSearchManager.getInstance().processSearchResult(jsonResponse, type, true, param);

        if (!success) {
            // Any parse failure shows a generic error and opens nothing, whatever the type.
            controller.showErrorMessage((String) null);
            return;
        }

        switch (type) {
            case 3:
                handleCarNaviResult(param);
                break;

            case 18:
                openRouteResultPage(param, type);
                break;

            // Other types get only the base class handling.
            default:
                break;
        }
    }

    /**
     * 跳转到路线结果页
     */
    private void openRouteResultPage(RouteSearchParam param, int type) {

        // Restores the level saved in startRouteSearch, because the parsed param does not hold it.
        param.mMapLevel = mapLevel;
        // Resets car focus to index 0 and stores the param as the last search before navigating.
        RouteSearchManager.getInstance().setCarFocus(0);
        RouteSearchManager.getInstance().setLastSearchParam(param);
        Bundle bundle = new Bundle();
        bundle.putInt("result_type", type);

        PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
        pageRedirector.navigateToPage(RoutePushResultDetailMapPage.class, bundle);
    }

    @Override
    protected void searchRouteWithStrategy(RouteSearchParam param) {
        int routeType = 1;

        // 添加策略信息
        if (RouteConfig.getInstance().useCarStrategy()) {
            // Strategy 2 is used when the config enables car strategy, otherwise 0.
            param.mCarStrategy = 2;
        } else {
            param.mCarStrategy = 0;
        }

        EntryHelper.attachController(controller);
        // 数据采集
        param.sugLog.put("pre_period", 120);
        param.sugLog.put("pre_interval", 15);
        param.sugLog.put("da_src", "rtremindpg.tuisong");
        param.sugLog.put("da_act", "click");
        RouteSearchManager.getInstance().searchRoute(param, routeType);
    }
}
