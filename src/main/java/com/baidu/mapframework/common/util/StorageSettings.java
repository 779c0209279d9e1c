/*
 * Keeps one process-wide StorageInformation, chosen on first use. It uses the app's external files
 * folder when external storage is mounted and that folder is available, otherwise the internal
 * files folder, and it creates a cache folder under that root.
 */
package com.baidu.mapframework.common.util;

import android.content.Context;
import android.os.Environment;

import com.baidu.platform.comapi.AppContext;

import java.io.File;

/**
 * Where the app keeps its files: its folder on external storage when that is mounted, else its
 * internal files folder.
 */
public class StorageSettings {
    private static final StorageSettings INSTANCE = new StorageSettings();

    private StorageInformation current;

    private StorageSettings() {
    }

    public static StorageSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        // getExternalFilesDir can return null even when storage is mounted, so the null check
        // below covers both cases.
        File root = isExternalStorageEnabled() ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        current = new StorageInformation(root.getAbsolutePath());
        // Creates root/cache so callers can write into it at once.
        new File(current.getPrimaryCachePath()).mkdirs();
    }

    public synchronized StorageInformation getCurrentStorage() {
        // Initialises lazily with the application context when no caller ran initialize first;
        // synchronized keeps two threads from both building it.
        if (current == null) {
            initialize(AppContext.getContext());
        }
        return current;
    }

    public boolean isExternalStorageEnabled() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
