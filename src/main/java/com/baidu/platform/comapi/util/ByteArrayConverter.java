/*
 * Base64-encodes bytes with NO_WRAP, so the text has no line breaks; null input gives null.
 */
package com.baidu.platform.comapi.util;

import android.util.Base64;

/**
 * 字节数组与字符串之间的转换（Base64）。
 */
public class ByteArrayConverter {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
