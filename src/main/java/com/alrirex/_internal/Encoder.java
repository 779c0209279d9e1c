/*
 * Contract for combining a URL with parameters and for rendering bytes as text.
 */
package com.alrirex._internal;

public interface Encoder {
    String transform(String url, String params);

    String toText(byte[] binary);

}
