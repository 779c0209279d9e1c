/*
 * Opens a POI's detail map page in two steps. First, parse checks the uid, keeps the show type and
 * extra parameters, and starts a detail search. Then handleSearchResult reads the search result
 * and builds the page Bundle. The fields carry the parse arguments over to the second step, so
 * parse must run first.
 */
package com.baidu.baidumaps.entry.parse;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.ApiController;
import com.baidu.baidumaps.entry.redirect.PageRedirector;
import com.baidu.baidumaps.poi.page.PoiDetailMapPage;
import com.baidu.mapframework.provider.search.controller.PoiDetailSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * A POI by its uid: the detail is searched, then its map page opens.
 */
public class PoiUidParser extends BaseParser {
    private String showType;
    private Bundle extParams;

    public PoiUidParser(ApiController controller, EntryHelper.EntryMode mode) {
        super(controller, mode);
    }

    public void parse(String uid, String showType, Bundle extParams) {
        // A null or empty uid ends the entry with the parse-error toast, and no search is started.
        if (TextUtils.isEmpty(uid)) {
            controller.onError((String) null);
            return;
        }
        this.showType = showType;
        this.extParams = extParams;
        EntryHelper.bindController(controller);
        SearchManager.getInstance().poiDetailSearch(new PoiDetailSearchWrapper(uid, extParams));
    }

    @Override
    public void handleSearchResult(int searchType) {
        // Only search type 6, the type of the detail result read below, is handled; any other
        // result type is ignored.
        if (searchType != 6) {
            return;
        }
        PoiDetailInfo detail = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(6, 1);
        // A missing detail ends the entry with the parse-error toast.
        if (detail == null) {
            controller.onError((String) null);
            return;
        }
        Bundle bundle = new Bundle();
        // The extra parameters go in first, so a detail key with the same name, such as uid,
        // replaces the caller's value.
        if (extParams != null) {
            bundle.putAll(extParams);
        }
        bundle.putString("uid", detail.uid);
        bundle.putInt("poi_type", detail.type);
        bundle.putString("poi_name", detail.name);
        bundle.putString("poi_addr", detail.addr);
        bundle.putInt("poi_x", detail.geo.getIntX());
        bundle.putInt("poi_y", detail.geo.getIntY());
        // An empty show type is left out of the Bundle.
        if (!TextUtils.isEmpty(showType)) {
            bundle.putString("show_type", showType);
        }
        new PageRedirector(controller, mode).navigateToPage(PoiDetailMapPage.class, bundle);
    }
}
