/*
 * Failure result holding a request id, a result type and an error code that this class does not
 * interpret.
 */
package com.baidu.platform.comapi.newsearch.result;

public class RouteResultError extends RouteResultBase {
    private final int errorCode;

    public RouteResultError(int requestId, int resultType, int errorCode) {
        super(requestId, resultType);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
