package com.alrirex._internal;

import java.nio.charset.Charset;

/**
 * UTF-8 decoding/encoding helpers.
 */
public final class Utf8Utils {
  /** Decodes UTF-8 encoded byte-array into String. */
  public static String decodeUtf8(byte[] encoded) {
    // Null input returns null. Malformed byte sequences are replaced with a substitute character
    // instead of raising an exception.
    Charset charset = CharsetConstants.UTF_8;
    return encoded == null ? null : new String(encoded, charset);
  }

  /** Encodes given string by applying UTF-8 encoding on it. */
  public static byte[] encodeUtf8(String str) {
    Charset charset = CharsetConstants.UTF_8;
    return str == null ? null : str.getBytes(charset);
  }
}
