package com.baidu.baidumaps.route.search;

/**
 * 班次附加信息
 */
public class ScheduleExtra {
}
