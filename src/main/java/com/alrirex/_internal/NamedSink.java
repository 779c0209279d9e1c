/*
 * Combines Named and HeaderSink, adding a setter so the name can be written.
 */
package com.alrirex._internal;

public interface NamedSink extends Named, HeaderSink {
    void setName(String name);
}
