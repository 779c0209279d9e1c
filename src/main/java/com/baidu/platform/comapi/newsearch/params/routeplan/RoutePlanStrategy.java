/*
 * Driving strategies; getValue gives the code CarRoutePlanParams sends as sy, 0 through 3 in
 * declaration order.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * 驾车策略
 */
public enum RoutePlanStrategy {
    LESS_TIME(0), LESS_WAY(1), LESS_HIGHWAY(2), LESS_BLOCK(3);

    private final int value;

    RoutePlanStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
