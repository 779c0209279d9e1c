package com.baidu.mapframework.common.util;

public class ComVersionUtils {
    public static ComVersionUtils getInstance() { return null; }
}
