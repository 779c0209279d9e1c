/*
 * Holds shared state and formatting helpers for departure timetables. Subclasses fill items and
 * maxDuration for the route at routeIndex. They use these helpers to turn minutes into
 * milliseconds, timestamps into "HH:mm" text and durations in seconds into day, hour and minute
 * text.
 */
package com.baidu.baidumaps.route.search;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class BaseSchedule {
    protected int routeIndex;
    protected double maxDuration = 0;
    protected ArrayList<ScheduleItem> items = new ArrayList<ScheduleItem>();

    public BaseSchedule(int routeIndex) {
        super();
        this.routeIndex = routeIndex;
    }

    public double getMaxDuration() {
        return maxDuration;
    }

    /**
     * Example: a 30 minute interval gives 1,800,000 ms.
     */
    protected int minutesToMillis(int minutes) {
        return minutes * 60 * 1000;
    }

    protected String formatTime(Long timeStamp) {
        String time = null;

        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date);

        // Hour and minute are each zero-padded to two digits, so 9:05 becomes "09:05", read in the
        // device's default time zone.
        time = (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + calendar.get(Calendar.HOUR_OF_DAY) : calendar
                .get(Calendar.HOUR_OF_DAY))
                + ":"
                + (calendar.get(Calendar.MINUTE) < 10 ? "0" + calendar.get(Calendar.MINUTE) : calendar.get(Calendar.MINUTE));

        return time;
    }

    /**
     * 格式化出行时间
     * 
     * @param startLocationDuration
     *            出行时间(秒)
     * @return String 格式化的出行时间文本;
     */
    protected String formatDuration(int startLocationDuration) {
        String sLine = "";
        String sLineTime = "";

        int tempHour = 0;
        int tempMin = 0;
        int tempDay = 0;
        int iDuration = startLocationDuration;

        // Anything up to 60 seconds, including 0 or a negative value, shows as one minute.
        if (iDuration <= 60) {
            sLineTime = "1分钟";
        } else {
            // Seconds are truncated to whole minutes: 3725 s gives 62 min, shown as 1 hour 2
            // minutes; 90000 s gives 1500 min, or 25 hours, shown as 1 day 1 hour 0 minutes.
            iDuration = iDuration / 60;

            if (iDuration >= 60) { // 总时长一个小时以上
                tempHour = iDuration / 60;
                tempMin = iDuration % 60;

                if (tempHour >= 24) {
                    tempDay = tempHour / 24;
                    tempHour = tempHour % 24;

                    sLine = tempDay + "天" + tempHour + "小时" + tempMin + "分钟";

                    sLineTime = sLine;
                } else { // 有小时，有分钟
                    sLineTime = tempHour + "小时" + tempMin + "分钟";
                }

            } else { // 只有分钟
                sLineTime = iDuration + "分钟";
            }
        }

        return sLineTime;
    }
}
