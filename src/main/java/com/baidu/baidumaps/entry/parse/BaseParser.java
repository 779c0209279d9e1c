package com.baidu.baidumaps.entry.parse;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;

/**
 * A parser of one kind of entry. It joins its controller's parsers, so the search results that
 * reach the controller reach it: route plans go to handleRouteResult, the rest to
 * handleSearchResult.
 */
public class BaseParser {
    protected ApiController controller;
    protected EntryHelper.EntryMode mode;

    public BaseParser(ApiController controller) {
        this(controller, null);
    }

    public BaseParser(ApiController controller, EntryHelper.EntryMode mode) {
        this.controller = controller;
        this.mode = mode;
        controller.addParser(this);
    }

    public void onSearchResult(int type) {
        if (isRouteResult(type)) {
            handleRouteResult(type);
        } else {
            handleSearchResult(type);
        }
    }

    public void handleSearchResult(int searchType) {
    }

    public void handleRouteResult(int type) {
    }

    private static boolean isRouteResult(int type) {
        return type == 3 || type == 9 || type == 10 || type == 18 || type == 19 || type == 22;
    }
}
