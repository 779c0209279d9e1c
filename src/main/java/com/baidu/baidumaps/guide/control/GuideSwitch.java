package com.baidu.baidumaps.guide.control;

/**
 * Lets the guide pager be swiped while its animation runs.
 */
public class GuideSwitch {
    public static boolean isEnabled = false;
}
