/*
 * Read access to a message's headers, by name or by iteration, and to its raw body.
 */
package com.alrirex._internal;

import java.util.Iterator;

public interface MessageView {
    public String getHeader(String name);

    public Iterator<String> getHeaderNames();

    public boolean hasHeader(String name);

    public byte[] getBody();
}
