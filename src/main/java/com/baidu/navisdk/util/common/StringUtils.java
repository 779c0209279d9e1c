package com.baidu.navisdk.util.common;

/**
 * Text helpers of the navigation module.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
