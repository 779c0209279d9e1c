package com.baidu.mapframework.common.util;

/**
 * One storage place of the app: its root, the data kept there and the cache under it.
 */
public class StorageInformation {
    private final String rootPath;

    public StorageInformation(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getDataPath() {
        return rootPath;
    }

    public String getPrimaryCachePath() {
        return rootPath + "/cache";
    }
}
