package com.baidu.baidumaps.nearby.data;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;

/**
 * Whether the user is at home in the located city (isLocal); a visitor gets the city guide.
 */
public class StrategyManager {
    private static final StrategyManager INSTANCE = new StrategyManager();
    public boolean isLocal = true;
    private final AsyncHttpClient httpClient = new AsyncHttpClient();

    public static StrategyManager getInstance() {
        return INSTANCE;
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }
}
