package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.NaviRouteRedirector;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * A parser that plans a route, plainly or with the car strategy, and can start navigation on the
 * planned route's ends.
 */
public class BaseModeParser extends BaseParser {

    public BaseModeParser(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    protected void startRouteSearch(RouteSearchParam param) {
    }

    protected void searchRouteWithStrategy(RouteSearchParam param) {
        startRouteSearch(param);
    }

    /** Navigation from the plan's start to its end. */
    protected void handleCarNaviResult(RouteSearchParam param) {
        new NaviRouteRedirector(controller, EntryHelper.EntryMode.MAP_MODE).startNavigation(param.mStartNode.pt,
                param.mEndNode.pt, param.mStartNode.keyword, param.mEndNode.keyword);
    }
}
