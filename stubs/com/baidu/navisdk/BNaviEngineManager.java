package com.baidu.navisdk;

import java.io.File;

/**
 * Stand-in for the native navigation engine's start-up: it needs a writable navigation data
 * folder (root/BaiduMap/nav) and fails without one.
 */
public class BNaviEngineManager {

    private static volatile boolean sInitialized;
    private static File sDataDir;

    public static synchronized boolean initEngine(String rootPath) {
        if (rootPath == null) {
            return false;
        }
        File dir = new File(rootPath, "BaiduMap/nav");
        sInitialized = (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
        sDataDir = sInitialized ? dir : null;
        return sInitialized;
    }

    public static synchronized void uninitEngine() {
        sInitialized = false;
    }

    public static synchronized File getDataDir() {
        return sDataDir;
    }

    public static boolean isEngineInitialized() {
        return sInitialized;
    }
}
