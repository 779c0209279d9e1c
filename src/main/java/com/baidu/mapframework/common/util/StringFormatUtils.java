package com.baidu.mapframework.common.util;

import android.graphics.Color;

/**
 * Texts for durations and distances, and colours given as hex strings.
 */
public class StringFormatUtils {

    /** seconds as "1小时5分钟" or "12分钟"; under a minute counts as one minute. */
    public static String formatTimeString(int seconds) {
        int minutes = Math.max(1, (seconds + 59) / 60);
        int hours = minutes / 60;
        minutes %= 60;
        if (hours == 0) {
            return minutes + "分钟";
        }
        return minutes == 0 ? hours + "小时" : hours + "小时" + minutes + "分钟";
    }

    /** meters as "850米" or "12.3公里". */
    public static String formatDistanceString(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format("%.1f公里", meters / 1000.0);
    }

    /** "#RRGGBB", "RRGGBB" or "0xRRGGBB" as an opaque colour; black if unreadable. */
    public static int getRGB(String hex) {
        String s = hex.trim();
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        if (!s.startsWith("#")) {
            s = "#" + s;
        }
        try {
            return Color.parseColor(s);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }
}
