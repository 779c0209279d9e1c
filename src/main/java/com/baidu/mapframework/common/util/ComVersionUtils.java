/*
 * Compares two dotted version strings part by part as integers, so "1.10" is later than "1.9".
 */
package com.baidu.mapframework.common.util;

/**
 * Compares dotted version strings such as "1.2.10".
 */
public class ComVersionUtils {

    /** Whether newVersion is later than oldVersion; an unreadable part counts as 0. */
    public static boolean needUpdate(String oldVersion, String newVersion) {
        String[] olds = oldVersion == null ? new String[0] : oldVersion.split("\\.");
        String[] news = newVersion == null ? new String[0] : newVersion.split("\\.");
        // Runs to the length of the longer string, taking missing parts as 0, so "1.2" and "1.2.0"
        // are equal and give false. The first part that differs decides: "1.2.9" against "1.2.10"
        // stops at 9 < 10 and returns true.
        for (int i = 0; i < Math.max(olds.length, news.length); i++) {
            int o = part(olds, i);
            int n = part(news, i);
            if (n != o) {
                return n > o;
            }
        }
        return false;
    }

    /**
     * Trims spaces around each part and maps a non-numeric part such as "beta" to 0.
     */
    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
