/*
 * Gates plug-in components by channel: each method names a component, and the private helper
 * prefixes it with com_ before reading the boolean from CustomizeSettings, so a component is off
 * unless customize.json sets its com_ key to true.
 */
package com.baidu.mapframework.common.customize.component;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;

/**
 * Channel gates of the plug-in components.
 */
public class ComponentSwitch {

    /**
     * Example: isBusEnabled passes bus, so the key read is com_bus; a missing key gives false.
     */
    private static boolean is(Context context, String comName) {
        return CustomizeSettings.getBoolean(context, "com_" + comName);
    }

    public static boolean isAoiEnabled(Context context) {
        return is(context, "aoi");
    }

    public static boolean isBusEnabled(Context context) {
        return is(context, "bus");
    }

    public static boolean isCaterEnabled(Context context) {
        return is(context, "cater");
    }

    public static boolean isGrouponEnabled(Context context) {
        return is(context, "groupon");
    }

    public static boolean isHotelEnabled(Context context) {
        return is(context, "hotel");
    }

    public static boolean isInternationalEnabled(Context context) {
        return is(context, "international");
    }

    public static boolean isMovieEnabled(Context context) {
        return is(context, "movie");
    }

    /**
     * The key is com_rentcar, which is separate from the rentcar key that CustomizeConfig reads.
     */
    public static boolean isRentCarEnabled(Context context) {
        return is(context, "rentcar");
    }

    public static boolean isSceneryEnabled(Context context) {
        return is(context, "scenery");
    }

    public static boolean isTakeoutEnabled(Context context) {
        return is(context, "takeout");
    }

    /**
     * Reads com_trafficradio, a key separate from the traffic radio settings that GlobalConfig
     * keeps.
     */
    public static boolean isTrafficRadioEnabled(Context context) {
        return is(context, "trafficradio");
    }

    public static boolean isWeekendEnabled(Context context) {
        return is(context, "weekend");
    }
}
