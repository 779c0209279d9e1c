package com.baidu.baidumaps.nearby.data;

import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;

import java.util.HashMap;

/**
 * The nearby page's answers by request URL, kept while its view lives, so a request made again
 * (a tab chosen again) is answered at once.
 */
public class NearbyRequestManager {
    private static final NearbyRequestManager INSTANCE = new NearbyRequestManager();
    private final AsyncHttpClient httpClient = new AsyncHttpClient();
    private final HashMap<String, byte[]> cache = new HashMap<String, byte[]>();

    public static NearbyRequestManager getInstance() {
        return INSTANCE;
    }

    public AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    public HashMap<String, byte[]> getCache() {
        return cache;
    }
}
