package com.baidu.baidumaps.base.localmap;

import com.baidu.platform.comapi.AppContext;

import java.io.File;

public class LocalMapUtils {
    /** Starts the automatic download: the updates of the downloaded cities, on Wi-Fi. */
    public static void startAutoDownload() {
        LocalMapManager.getInstance().init();
        LocalMapManager.getInstance().start();
    }

    /** The size of the offline map folder in bytes. */
    public static double getLocalMapSize() {
        File[] files = LocalMapStorage.getInstance(AppContext.getContext()).getDir().listFiles();
        double size = 0;
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }
}
