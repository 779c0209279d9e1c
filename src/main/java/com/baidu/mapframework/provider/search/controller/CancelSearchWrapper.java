package com.baidu.mapframework.provider.search.controller;

/**
 * 取消检索：指定请求id，或不指定时取消所有未完成的请求
 */
public class CancelSearchWrapper {
    /** Names every pending request; an id of 0 (a request never sent) names none. */
    public static final int ALL = -1;
    private final int requestId;

    public CancelSearchWrapper() {
        this(ALL);
    }

    public CancelSearchWrapper(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }
}
