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

    /** Music volume saved while a call mutes navigation. */
    public static int savedVolume = 0;

    /** Map level walking navigation starts at. */
    public static int defaultLevel = 19;

}
