package com.baidu.mapframework.common.util;

public class BaiduMapAsyncTask {
    public static BaiduMapAsyncTask getInstance() { return null; }
}
