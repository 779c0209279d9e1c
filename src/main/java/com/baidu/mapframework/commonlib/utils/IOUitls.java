package com.baidu.mapframework.commonlib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Whole-file reads and writes that report failure as null or false.
 */
public final class IOUitls {

    private IOUitls() {
    }

    /**
     * The file's bytes, or null when it can not be read.
     */
    public static byte[] readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static byte[] readFile(String path) {
        return readFile(new File(path));
    }

    /**
     * The file's text in the charset, or null when it can not be read.
     */
    public static String readFile(File file, String charset) {
        byte[] data = readFile(file);
        try {
            return data == null ? null : new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String readFile(String path, String charset) {
        return readFile(new File(path), charset);
    }

    /**
     * Replaces the file's content, making its directory first; false on failure.
     */
    public static boolean writeToFile(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
