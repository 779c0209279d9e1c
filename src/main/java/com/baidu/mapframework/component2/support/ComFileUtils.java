/*
 * Low-level file and stream helpers: recursive delete, reading a stream fully into memory, copying
 * with an 8192-byte buffer, and writing a stream to a file after creating its parent directories.
 * readBytes and writeToFile both go through copyStream and never close the input stream; closing
 * it stays with the caller.
 */
package com.baidu.mapframework.component2.support;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the component platform.
 */
public class ComFileUtils {

    /**
     * Deletes a file, or a directory with all it holds. True when nothing is left.
     */
    public static boolean delete(File file) {
        // A null or missing file counts as already deleted.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The children's results are ignored; if one can not be removed, the directory
                    // stays non-empty and the final delete returns false.
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteDir(File dir) {
        return delete(dir);
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(inputStream, out);
        return out.toByteArray();
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            // Only the n bytes actually read are written, so a short final chunk is not padded.
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    /**
     * Writes the stream to the file, making its parent directories first.
     */
    public static void writeToFile(File file, InputStream inputStream) throws IOException {
        File parent = file.getParentFile();
        // An existing parent, or a bare file name with no parent, skips creation; a failed mkdirs
        // throws before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not make " + parent);
        }
        // An existing file is truncated and overwritten.
        FileOutputStream out = new FileOutputStream(file);
        try {
            copyStream(inputStream, out);
        } finally {
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are swallowed so that cleanup in a finally block never hides the
                // exception that caused it.
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
