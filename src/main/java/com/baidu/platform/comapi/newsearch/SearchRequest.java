/*
 * Adds only getParams, another name for getSearchParams; the request id lives in SearchInput.
 */
package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.newsearch.params.SearchParams;

public class SearchRequest extends SearchInput {
    public SearchRequest(SearchParams params) {
        super(params);
    }

    public SearchParams getParams() {
        return getSearchParams();
    }
}
