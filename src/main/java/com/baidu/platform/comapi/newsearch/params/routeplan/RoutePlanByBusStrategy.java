/*
 * Bus route strategies; getValue gives 0 for RECOMMEND and 2 through 5 for the others.
 */
package com.baidu.platform.comapi.newsearch.params.routeplan;

/**
 * 公交策略
 */
public enum RoutePlanByBusStrategy {
    RECOMMEND(0), LESS_TRANSFER(2), LESS_WALK(3), NO_SUBWAY(4), SUBWAY_FIRST(5);

    private final int value;

    RoutePlanByBusStrategy(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
