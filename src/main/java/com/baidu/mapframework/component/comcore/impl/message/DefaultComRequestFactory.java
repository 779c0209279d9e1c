package com.baidu.mapframework.component.comcore.impl.message;

import com.baidu.mapframework.component.comcore.message.ComRequest;

public class DefaultComRequestFactory {

    /**
     * @param category component id or alias, e.g. "mainmap" or "map.android.baidu.hotel"
     * @param method   "DISPATCH", "QUERY" or "INVOKE"
     */
    public ComRequest newComRequest(String category, String method) {
        return new ComRequest(category, method);
    }
}
