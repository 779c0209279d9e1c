/*
 * Makes a random key from a UUID's 32 hex digits, with the hyphens removed.
 */
package com.baidu.baidumaps.route.util;

import java.util.UUID;

/**
 * 上下班提醒的唯一key。
 */
public class RemindKeyGenerator {
    public static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
