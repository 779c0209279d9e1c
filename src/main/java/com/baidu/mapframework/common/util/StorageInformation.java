package com.baidu.mapframework.common.util;

public class StorageInformation {
    public static StorageInformation getInstance() { return null; }
}
