/*
 * Gives one shared folder named localmap for the offline map packages. It lies under SysOSAPIv2's
 * output directory when that is not null, and otherwise under the app's private files directory.
 */
package com.baidu.baidumaps.base.localmap;

import android.content.Context;

import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;

/**
 * The folder that holds the offline map packages.
 */
public class LocalMapStorage {
    private static LocalMapStorage instance;
    private final File dir;

    private LocalMapStorage(Context context) {
        String base = SysOSAPIv2.getInstance().getOutputDirPath();
        dir = new File(base != null ? base : context.getFilesDir().getPath(), "localmap");
    }

    /**
     * Synchronized so only one instance is made; the first caller's context fixes the folder, and
     * later contexts are ignored.
     */
    public static synchronized LocalMapStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LocalMapStorage(context);
        }
        return instance;
    }

    public File getDir() {
        return dir;
    }

    /** Deletes every file left in the folder. */
    public void clear() {
        // listFiles returns null when the folder does not exist, and then nothing is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
