/*
 * Base of the result classes. The result type is fixed at construction, while the request id and
 * request type can be changed later. requestType stays 0 until setRequestType runs, since no
 * constructor sets it.
 */
package com.baidu.platform.comapi.newsearch.result;

/**
 * 检索结果：请求id、结果类型和发出请求时的检索类型
 */
public abstract class SearchResult {
    private int requestId;
    private final int resultType;
    private int requestType;

    protected SearchResult(int requestId, int resultType) {
        this.requestId = requestId;
        this.resultType = resultType;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getResultType() {
        return resultType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
