/*
 * Manages the on-disk image cache for operation content. preload starts a BitmapProviderTask
 * download only when the cache file for a URL is absent, and loadBitmap later decodes that cached
 * file synchronously, so a bitmap is available only after an earlier preload has finished. The
 * data directory and data file paths are built under the output cache directory.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapframework.common.util.BitmapProviderTask;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class OperateBitmapLoader {

    public static String getDataDir() {
        return SysOSAPIv2.getInstance().getOutputCache() + "/operateData";
    }

    public static String getDataFile() {
        return getDataDir() + "/OperateData.dat";
    }

    public static void preload(String url, int width, int height) {
        // The cache path is derived from the URL alone, so an existing file means a prior
        // download. Any failure to start the task is swallowed and the image simply stays missing.
        File file = new File(BitmapProviderTask.getFullPathImageName(url));
        if (!file.exists()) {
            try {
                BitmapProviderTask task = new BitmapProviderTask(null, width, height);
                task.setCompressed(false);
                task.execute(url);
            } catch (Exception e) {
            }
        }
    }

    public static void preload(String url, int width, int height, boolean isScaled, boolean isCompressed) {
        File file = new File(BitmapProviderTask.getFullPathImageName(url));
        if (!file.exists()) {
            try {
                BitmapProviderTask task = new BitmapProviderTask(null, width, height);
                task.setScaled(isScaled);
                task.setCompressed(isCompressed);
                task.execute(url);
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap loadBitmap(String url) {
        Bitmap bm = null;
        try {
            // Reads only the local cache. A missing file raises FileNotFoundException, which is an
            // IOException, so an image that was never downloaded yields null, as does an
            // undecodable file or running out of memory.
            String fileName = BitmapProviderTask.getFullPathImageName(url);
            if (null == fileName) {
                return null;
            } else {
                FileInputStream ins = new FileInputStream(fileName);
                try {
                    bm = BitmapFactory.decodeStream(ins);
                } finally {
                    ins.close();
                }

            }
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
        }
        return bm;
    }

}
