package com.baidu.mapframework.common.util;

public class StringFormatUtils {
    public static StringFormatUtils getInstance() { return null; }
}
