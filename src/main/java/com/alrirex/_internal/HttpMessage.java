/*
 * Holds an HTTP message's headers and body in memory for requests and responses, with headers in a
 * case-insensitive sorted map.
 */
package com.alrirex._internal;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HttpMessage implements HeaderSink {
    private byte[] body;

    /**
     * Keys ignore case, so putting an existing name in another case replaces the value but keeps
     * the first spelling.
     */
    private TreeMap<String,String> headers = new TreeMap<String,String>(String.CASE_INSENSITIVE_ORDER);

    @Override
    public final void putHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public final void writeBytes(byte[] body) {
        this.body = body;
    }

    @Override
    public final String getHeader(String name) {
        String value = headers.get(name);

        // An absent header reads as an empty string, so only hasHeader tells absent from empty.
        return value == null ? "" : value;
    }

    @Override
    public final Iterator<String> getHeaderNames() {
        return Collections.unmodifiableSet(headers.keySet()).iterator();
    }

    @Override
    public final boolean hasHeader(String name) {
        return headers.containsKey(name);
    }

    @Override
    public final byte[] getBody() {
        return body;
    }
}
