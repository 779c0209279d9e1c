package com.baidu.mapframework.common.util;

public class ShareTools {
    public static ShareTools getInstance() { return null; }
}
