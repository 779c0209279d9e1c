/*
 * Helpers that take String paths and wrap ComFileUtils to delete, create and copy files; failures
 * come back as false or null rather than as exceptions. Each copy opens the source stream here and
 * lets ComFileUtils.writeToFile create the target's parent directories and write the file. The
 * finally block then closes the source, whether or not the copy succeeded.
 */
package com.baidu.mapframework.component.comcore.util;

import android.content.Context;

import com.baidu.mapframework.component2.support.ComFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Path-based file helpers of the first component platform.
 */
public class ComFileUtil {

    public static boolean deleteFile(String path) {
        // A null path gives false. An existing directory is removed with its contents by
        // ComFileUtils.delete, and a path that does not exist counts as deleted.
        return path != null && ComFileUtils.delete(new File(path));
    }

    /**
     * Same result as deleteFile, because ComFileUtils.delete already recurses into directories.
     */
    public static boolean deleteDirectory(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    /**
     * Makes the parent directories and an empty file; null when that fails.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            // The result of mkdirs is not checked; if the parent is still missing, createNewFile
            // throws and the method returns null.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file is returned as it is; its content is not cleared.
            if (!file.exists()) {
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean copyFile(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        // Declared outside the try so the finally block can close it even when opening or writing
        // fails.
        InputStream in = null;
        try {
            in = new FileInputStream(from);
            ComFileUtils.writeToFile(new File(to), in);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            ComFileUtils.closeQuietly(in);
        }
    }

    public static boolean copyFromAssets(Context context, String assetPath, String to) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            ComFileUtils.writeToFile(new File(to), in);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            ComFileUtils.closeQuietly(in);
        }
    }
}
