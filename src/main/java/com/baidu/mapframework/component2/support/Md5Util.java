/*
 * Computes MD5 digests as lowercase hexadecimal strings from a byte array or a stream, and checks
 * a file against an expected digest. Failures are reported and yield an empty string instead of an
 * exception.
 */
package com.baidu.mapframework.component2.support;

import android.text.TextUtils;

import com.baidu.baidumaps.common.log.ErrorLogger;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static final String TAG = Md5Util.class.getName();
    private static final int BUFFER_SIZE = 1024 * 8;
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5(byte[] data) {
        // data must not be null, because its length is read for logging before the try.
        Logger.debug(TAG, "md5 " + data.length);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(data);
            return toHex(bs);
        } catch (NoSuchAlgorithmException e) {
            ExpReporter.reportExpPoint("md5", "NoSuchAlgorithmException");
        } catch (Throwable e) {
            ErrorLogger.report(e);
        }
        return "";
    }

    /**
     * Reads the stream in 8 KB chunks until read returns 0 or -1 and leaves the stream open; null
     * input returns an empty string.
     */
    public static String md5Stream(InputStream inputStream) {
        if (inputStream == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            ExpReporter.reportExpPoint("md5", "NoSuchAlgorithmException");
        } catch (Throwable e) {
            ErrorLogger.report(e);
        }
        return "";
    }

    /**
     * Returns true only when both arguments are non-empty, the file can be opened, and its digest
     * equals md5 exactly. The comparison is case-sensitive, so an expected digest containing
     * uppercase letters never matches.
     */
    public static boolean isFileMatchMd5(String path, String md5) {
        boolean match = false;
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(md5)) {
            Logger.debug(TAG, "isFileMatchMD5 " + path + " " + md5);
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(new File(path));
                String md5f = Md5Util.md5Stream(fileInputStream);
                match = TextUtils.equals(md5, md5f);
            } catch (IOException e) {
                match = false;
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        } else {
            Logger.warn(TAG, "isFileMatchMD5 path or md5 is null " + path + " " + md5);
        }
        return match;
    }


    /**
     * Writes two characters per byte, high nibble first. Masking before the unsigned shift keeps
     * negative bytes in range: byte 0xAB (-85) gives indexes 10 and 11, producing "ab".
     */
    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            builder.append(HEX_CHARS[(data[i] & 0xf0) >>> 4]);
            builder.append(HEX_CHARS[data[i] & 0x0f]);
        }
        return builder.toString();
    }
}
