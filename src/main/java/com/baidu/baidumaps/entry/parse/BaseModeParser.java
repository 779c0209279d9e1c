package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * A parser that plans a route, plainly or with the car strategy.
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
}
