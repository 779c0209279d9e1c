/*
 * Splits a URL's query into a map of decoded names and values.
 */
package com.baidu.mapframework.common.wallet;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query of a cashier URL.
 */
public class WalletUrlUtils {

    /**
     * The decoded parameters after "?" (a "#" fragment is left out); empty when there are none.
     */
    public static Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<>();
        // A null URL, or one without "?", yields an empty modifiable map.
        int start = url == null ? -1 : url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // Empty pairs from "&&" or a trailing "&" are skipped, and a pair without "=" maps to "".
        // For example, "a=1&b&c=%20" gives a=1, b="" and c=" ". A repeated name keeps its last
        // value.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            // URLDecoder also turns "+" into a space. A malformed escape such as "%zz" throws
            // IllegalArgumentException, and the raw text is kept instead.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
