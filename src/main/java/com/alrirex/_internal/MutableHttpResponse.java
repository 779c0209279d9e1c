/*
 * Response that can be filled in: HeaderSink's header and body writers plus resource and status
 * setters.
 */
package com.alrirex._internal;

public interface MutableHttpResponse extends HeaderSink, ResourceView {
    public void setResource(String resource);
    public void setStatusCode(short statusCode);
}
