package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

/** Requests shared between screens, by id. */
public final class BeanRequestCache {
    private static final BeanRequestCache INSTANCE = new BeanRequestCache();
    private final Map<String, Object> requests = new HashMap<>();

    public static BeanRequestCache getInstance() {
        return INSTANCE;
    }

    public synchronized void addBeanRequestToCache(String id, Object request) {
        requests.put(id, request);
    }

    public synchronized Object getBeanRequestFromCache(String id) {
        return requests.get(id);
    }
}
