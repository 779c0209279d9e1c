package com.baidu.walknavi.constant;

/**
 * 应用层常量
 */
public class NaviConstants {
    /**
     * Fields are static but not final, so any code can reassign them. CODE_NONE and CODE_CLEAR
     * both start at 0.
     */
    public static int CODE_NONE = 0;

    public static int CODE_CLEAR = 0;

    public static int CODE_LIMIT = 19;

    public static int CODE_ONE = 1;

}
