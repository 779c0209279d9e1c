package com.baidu.mapframework.common.util;

public class StorageSettings {
    public static StorageSettings getInstance() { return null; }
}
