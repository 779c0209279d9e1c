package com.baidu.baidumaps.nearby.data;

/**
 * The tabs of the nearby recommendations; the name is what the request sends.
 */
public enum RecommendTab {
    all, cater, hotel, entertainment
}
