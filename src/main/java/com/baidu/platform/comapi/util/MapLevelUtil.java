/*
 * Checks a zoom level against the inclusive range 3 to 20, so 3.0 and 20.0 pass while 2.9 and 20.5
 * fail.
 */
package com.baidu.platform.comapi.util;

/**
 * 地图级别的取值范围。
 */
public class MapLevelUtil {

    public static final int MIN_LEVEL = 3;
    public static final int MAX_LEVEL = 20;

    public static boolean isValid(float level) {
        return level >= MIN_LEVEL && level <= MAX_LEVEL;
    }
}
