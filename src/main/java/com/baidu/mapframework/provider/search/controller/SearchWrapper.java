package com.baidu.mapframework.provider.search.controller;

import android.os.Bundle;

import com.baidu.entity.pb.PoiResult;
import com.baidu.platform.comapi.newsearch.params.SearchParams;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of SearchManager: the params that the engine sends, the search type that an error
 * reports, and the type that SearchResolver keeps the answer under (a POI list is told as 1).
 */
public abstract class SearchWrapper {

    public abstract SearchParams getSearchParams();

    public abstract int getSearchType();

    /**
     * POI lists are kept as 1, everything else under the answer's own type.
     */
    public int getResultType(int resultType, Object message) {
        return message instanceof PoiResult ? 1 : resultType;
    }

    static Map<String, String> toStrings(Map<String, ?> map) {
        Map<String, String> strings = new HashMap<String, String>();
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                if (e.getValue() != null) {
                    strings.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return strings;
    }

    static Map<String, String> toStrings(Bundle bundle) {
        Map<String, String> strings = new HashMap<String, String>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    strings.put(key, String.valueOf(value));
                }
            }
        }
        return strings;
    }
}
