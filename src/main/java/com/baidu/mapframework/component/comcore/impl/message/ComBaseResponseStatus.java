/*
 * Immutable wrapper around a single integer status code given at construction.
 */
package com.baidu.mapframework.component.comcore.impl.message;

public class ComBaseResponseStatus {

    private final int statusCode;

    public ComBaseResponseStatus(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
