/*
 * Splits URL-style query text into decoded key-value pairs and turns single values into numbers,
 * falling back to a given default on missing or malformed input.
 */
package com.baidu.mapframework.common.streetscape;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Reads street-view parameters given as URL query text, "x=1&y=2&sid=...".
 */
public class UrlParamParser {

    private static final UrlParamParser INSTANCE = new UrlParamParser();

    public static UrlParamParser getInstance() {
        return INSTANCE;
    }

    /**
     * Decoded key-value pairs; text before a "?" is left out, a key without "=" maps to "".
     */
    public HashMap<String, String> parseParams(String text) {
        HashMap<String, String> params = new HashMap<>();
        // With no '?', indexOf gives -1, so the whole text is kept; text must not be null.
        String query = text.substring(text.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // Only the first '=' splits the pair, so "k=a=b" maps k to "a=b"; a repeated key keeps
            // its last value.
            params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    public int parseInt(String value, int fallback) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; null or "4x" gives the fallback.
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return fallback;
        }
    }

    public double parseDouble(String value, double fallback) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return fallback;
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
