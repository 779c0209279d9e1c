/*
 * Computes MD5 digests as 32-character lowercase hex: byte arrays and UTF-8 text are hashed in one
 * call, and files are read in 8 KB chunks. Each call gets its own MessageDigest from digest, so
 * concurrent calls share no state. A missing MD5 algorithm or UTF-8 charset surfaces as
 * IllegalStateException.
 */
package com.baidu.platform.comapi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为小写十六进制串。
 */
public class Md5Utils {

    public static String getMd5(byte[] data) {
        return toHex(digest().digest(data));
    }

    public static String getMd5(String text) {
        try {
            return getMd5(text.getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文件的 MD5，读取失败返回 null。
     */
    public static String getFileMd5(File file) {
        MessageDigest md = digest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // read may fill less than the buffer, so only the first n bytes are fed to the digest;
            // -1 marks the end.
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            return null;
        } finally {
            // Closed in finally even after a return or a failure; an error from close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops sign extension, and forDigit keeps leading zeros: byte
            // -85 (0xAB) gives "ab" and byte 5 gives "05".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
