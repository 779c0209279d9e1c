/*
 * Returns a new subscription id, the same 32-hex-digit key that RemindKeyGenerator makes.
 */
package com.baidu.baidumaps.route.util;

/**
 * 路况订阅的id。
 */
public class IdUtil {
    public static String newId() {
        return RemindKeyGenerator.newKey();
    }
}
