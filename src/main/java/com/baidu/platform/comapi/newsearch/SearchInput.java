/*
 * Pairs a request's SearchParams, fixed at construction, with an int request id that starts at 0
 * until setRequestId overwrites it.
 */
package com.baidu.platform.comapi.newsearch;

import com.baidu.platform.comapi.newsearch.params.SearchParams;

/**
 * 一次检索请求：参数和引擎分配的请求id（0表示未发出）
 */
public class SearchInput {
    private final SearchParams params;
    private int requestId;

    public SearchInput(SearchParams params) {
        this.params = params;
    }

    public SearchParams getSearchParams() {
        return params;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }
}
