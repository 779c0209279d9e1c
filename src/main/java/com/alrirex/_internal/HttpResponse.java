/*
 * Response message that adds a settable resource string and a short status code, which stays 0
 * until setStatusCode is called.
 */
package com.alrirex._internal;

public final class HttpResponse extends HttpMessage implements MutableHttpResponse {
    private short statusCode;
    private String resource;

    @Override
    public final String getResource() {
        return resource;
    }

    @Override
    public final void setResource(String resource) {
        this.resource = resource;
    }

    @Override
    public final void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }
}
