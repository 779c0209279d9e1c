/*
 * Extends MessageView with ways to add name/value header pairs and raw byte arrays.
 */
package com.alrirex._internal;

public interface HeaderSink extends MessageView {
    void putHeader(String name, String value);

    void writeBytes(byte[] bytes);
}
