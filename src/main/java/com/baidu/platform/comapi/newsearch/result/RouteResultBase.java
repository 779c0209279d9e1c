/*
 * Abstract base that SearchResultListener receives; it adds nothing to SearchResult.
 */
package com.baidu.platform.comapi.newsearch.result;

public abstract class RouteResultBase extends SearchResult {
    protected RouteResultBase(int requestId, int resultType) {
        super(requestId, resultType);
    }
}
