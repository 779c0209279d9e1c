/*
 * Handles a tapped real-time bus push. handleRealtimeBusPush logs the click, stores the line, city
 * and station ids in fields, and starts a real-time bus search. When handleSearchResult is later
 * called, it builds the next page's bundle from those stored fields, so handleRealtimeBusPush has
 * to run first. Result type 12 opens the real-time bus map. Type 0 shows the resolver's error
 * message, or opens the line subscription reminder page when the error code is -1 or -2.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.baidumaps.route.page.BusLineSubscribeRemindPage;
import com.baidu.baidumaps.route.page.RealtimeBusMapPage;
import com.baidu.baidumaps.route.util.RouteCityUtil;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;

public class BusPushHandler extends BaseParser {

    // 公交实时推送的参数
    private String stationId;
    private String cityId;
    private String lineUid;

    public BusPushHandler(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }


    public void handleRealtimeBusPush(String uid, String cityId, String stationUid, Bundle params) {
        // 实时公交推送点击 统计
        ControlLogStatistics.getInstance().addLog("realtimebus_push_click");
        // These are saved for handleSearchResult, which builds the target page's bundle from these
        // fields rather than from its own arguments.
        this.stationId = stationUid;
        this.lineUid = uid;
        this.cityId = cityId;
        RouteCityUtil.searchRealtimeBus(cityId, uid, params);
    }

    @Override
    public void handleSearchResult(int searchType) {
        // Base handling runs first, before this class picks a page.
        super.handleSearchResult(searchType);
        switch (searchType) {
            case 12:
                openRealtimeBusMap();
                break;

            case 0:
                int errCode = SearchResolver.getInstance().getSearchResultError();
                // Only codes other than -1 and -2 show a message, and then no page opens.
                if (errCode != -1 && errCode != -2) {
                    String errmsg = SearchResolver.getInstance().getSearchErrorInfo(errCode);
                    controller.showErrorMessage(errmsg);
                } else {
                    // With an error code of -1 or -2, a type 0 result falls back to the
                    // subscription reminder page.
                    openBusLineSubscribeRemind();
                }
                break;
        }
    }

    /**
     * 进入实时公交页面
     */

    private void openRealtimeBusMap() {
        Bundle bundle = new Bundle();
        bundle.putString("city_id", cityId);
        bundle.putString("uid", lineUid);
        bundle.putString("station_uid", stationId);
        // MAP_MODE is always used here, whatever mode was passed to this handler's constructor.
        PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
        pageRedirector.navigateToPage(RealtimeBusMapPage.class, bundle);
    }

    /**
     * 进入 订阅提醒 页面
     */
    private void openBusLineSubscribeRemind() {

        Bundle bundle = new Bundle();
        // Unlike the map page, this bundle carries no city id and adds push_del set to true.
        bundle.putBoolean("push_del", true);
        bundle.putString("uid", lineUid);
        bundle.putString("station_uid", stationId);
        PageRedirector pageRedirector = new PageRedirector(controller, EntryHelper.EntryMode.MAP_MODE);
        pageRedirector.navigateToPage(BusLineSubscribeRemindPage.class, bundle);
    }
}
