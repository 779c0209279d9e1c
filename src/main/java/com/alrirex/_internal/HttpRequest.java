/*
 * Request message that adds a resource name to the inherited headers and body; the name starts as
 * "*", and setName keeps it non-null by rejecting null.
 */
package com.alrirex._internal;

public final class HttpRequest extends HttpMessage implements NamedSink {
    private String resource = "*";

    @Override
    public final String getName() {
        return resource;
    }

    @Override
    public final void setName(String resource) throws IllegalArgumentException {
        if (resource == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
        this.resource = resource;
    }
}
