/*
 * One timetable row: departure time, travel duration, its text, and current flag.
 */
package com.baidu.baidumaps.route.search;

public class ScheduleItem {
    // 出发时刻
    public String time;
    // 耗时（秒）
    public int duration;
    // 耗时（格式化后的文本）
    public String durationText;
    // 当前出发时段标记
    public boolean current;
}
