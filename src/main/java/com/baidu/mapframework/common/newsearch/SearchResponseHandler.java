/*
 * Lets a subclass receive SearchCallback's route result through onSearchResponse, typed as
 * SearchResult, by passing it straight on.
 */
package com.baidu.mapframework.common.newsearch;

import com.baidu.mapframework.common.search.SearchCallback;
import com.baidu.platform.comapi.newsearch.result.RouteResultBase;
import com.baidu.platform.comapi.newsearch.result.SearchResult;

/**
 * A SearchManager2 callback that takes the answer as a SearchResult.
 */
public abstract class SearchResponseHandler implements SearchCallback {

    public abstract void onSearchResponse(SearchResult result);

    @Override
    public void onSearchResult(RouteResultBase result) {
        // No conversion happens; the RouteResultBase is passed on as the SearchResult.
        onSearchResponse(result);
    }
}
