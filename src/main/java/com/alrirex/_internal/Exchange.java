package com.alrirex._internal;

import java.util.Map;

/** The response under its readable names. */
public final class Exchange extends ej {
    Exchange(HttpRequest request, int code, String message, Map<String, String> headers, Body body) {
        super(request, code, message, headers, body);
    }

    public HttpRequest getRequest() {
        return request;
    }

    public int getCode() {
        return code;
    }
}
