/*
 * Computes a file's MD5 by streaming the file through Md5Util and compares it with an expected
 * value. Any read failure yields null, which checkMd5 treats as a mismatch.
 */
package com.baidu.mapframework.component.comcore.util;

import com.baidu.mapframework.component2.support.ComFileUtils;
import com.baidu.mapframework.component2.support.Md5Util;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * MD5 of component files, as lower-case hex.
 */
public class ComMd5Util {

    /**
     * Null when the file can not be read.
     */
    public static String getFileMd5(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return Md5Util.md5Stream(in);
        } catch (IOException e) {
            return null;
        } finally {
            ComFileUtils.closeQuietly(in);
        }
    }

    public static String computeMd5(String path) {
        return getFileMd5(path);
    }

    public static boolean checkMd5(String path, String md5) {
        String fileMd5 = getFileMd5(path);
        // Case is ignored, so an upper-case expected digest still matches; a null expected md5
        // gives false.
        return fileMd5 != null && fileMd5.equalsIgnoreCase(md5);
    }
}
