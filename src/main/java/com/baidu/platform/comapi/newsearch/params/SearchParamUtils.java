package com.baidu.platform.comapi.newsearch.params;

import java.util.Map;

public class SearchParamUtils {

    /**
     * The value of key in the extras when it is there; otherwise the current value stays.
     */
    public static String resolveParam(String current, String key, Map<String, String> extras) {
        if (extras != null && extras.containsKey(key)) {
            return extras.get(key);
        }
        return current;
    }
}
