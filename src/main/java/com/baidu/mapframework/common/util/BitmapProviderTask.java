package com.baidu.mapframework.common.util;

public class BitmapProviderTask {
    public static BitmapProviderTask getInstance() { return null; }
}
