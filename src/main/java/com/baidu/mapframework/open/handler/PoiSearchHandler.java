/*
 * Accepts a request only when it targets the POI search page, arrives as DISPATCH and carries a
 * non-empty search_key. It returns false for other targets and throws CheckFailedException when
 * the target matches but a rule fails.
 */
package com.baidu.mapframework.open.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapframework.component2.request.ComRequestTask;
import com.baidu.mapframework.component2.request.model.BundleParams;
import com.baidu.mapframework.open.RequestChecker;
import com.baidu.mapframework.open.exception.CheckFailedException;

/**
 * A keyword search on the map, opened by another app: the POI search page, with a search_key.
 */
public class PoiSearchHandler implements RequestChecker {
    static final String TARGET = "com.baidu.baidumaps.poi.page.PoiSearchPage";

    @Override
    public boolean check(String comId, ComRequestTask.RequestMethod method, BundleParams params)
            throws CheckFailedException {
        // Returns false rather than throwing: the request is not for this page.
        if (params == null || !TARGET.equals(params.getTarget())) {
            return false;
        }
        if (method != ComRequestTask.RequestMethod.DISPATCH) {
            throw new CheckFailedException("poi search is dispatched only");
        }
        Bundle base = params.getBaseParams();
        // A missing bundle, an absent key and an empty string all fail, e.g. search_key "".
        if (base == null || TextUtils.isEmpty(base.getString("search_key"))) {
            throw new CheckFailedException("search_key is missing");
        }
        return true;
    }
}
