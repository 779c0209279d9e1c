/*
 * Static helpers that turn seconds and meters into Chinese display text, plus one that cancels the
 * notification with id 20000.
 */
package com.baidu.baidumaps.track.util;

import android.app.NotificationManager;
import android.content.Context;

import java.text.NumberFormat;

public class TrackFormatter {

    /**
     * 格式化时长，转换为中文描述
     *
     * @param duration 时长，秒为单位
     * @return 中文... ...
     */
    public static String formatDuration(int duration) {
        // Splits into hours, minutes and seconds; zero hours or minutes are omitted, seconds
        // always shown: 3725 gives "1小时2分5秒", 3600 gives "1小时0秒".
        int hour, minute, second;
        hour = duration / 3600;
        if (hour != 0) {
            duration = duration - 3600 * hour;
        }
        minute = duration / 60;
        if (minute != 0) {
            duration = duration - 60 * minute;
        }
        second = duration;
        StringBuffer sb = new StringBuffer();
        if (hour != 0) {
            sb.append(hour).append("小时");
        }
        if (minute != 0) {
            sb.append(minute).append("分");
        }
        sb.append(second).append("秒");
        return sb.toString();
    }

    /**
     * 格式化距离，转换为大致的中文描述
     *
     * @param distance 距离，m为单位
     * @return 中文... ...
     */
    public static String formatDistance(int distance) {
        String ret;
        // Under 1000 stays whole meters (999 gives "999米"); otherwise it is kilometers with
        // exactly two decimals in the default locale, e.g. 1234 gives "1.23公里".
        if (distance < 1000) {
            ret = distance + "米";
        } else { //0.00千米
            NumberFormat ddf = NumberFormat.getNumberInstance();
            ddf.setMaximumFractionDigits(2);
            ddf.setMinimumFractionDigits(2);
            double dis = (double) distance;
            double disKm = dis / 1000.0;
            ret = ddf.format(disKm) + "公里";
        }
        return ret;
    }

    /**
     * Any exception, such as from a null context, is swallowed, so callers get no failure signal.
     */
    public static void cancelNotification(Context context) {
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);
            manager.cancel(20000);
        } catch (Exception ignored) {
        }
    }

}
