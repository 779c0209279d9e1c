package com.baidu.components.uploadpic.util;

import java.security.MessageDigest;

/**
 * MD5 digests for request signatures.
 */
public class DigestUtil {

    /**
     * The MD5 of the UTF-8 bytes of text, as 32 lowercase hex characters; "" when it can't be
     * made.
     */
    public static String digest(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
