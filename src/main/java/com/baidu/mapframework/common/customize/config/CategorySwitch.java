/*
 * Reports whether each nearby search category is on for this channel by reading one
 * category_-prefixed boolean key per category from CustomizeSettings; a key missing from
 * customize.json reads false.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;

/**
 * Channel gates of the nearby search categories.
 */
public class CategorySwitch {

    /**
     * Each method spells out its full key instead of using a prefix helper as ComponentSwitch
     * does, so renaming a category means editing that literal.
     */
    public static boolean isCarEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "category_car");
    }

    public static boolean isFoodEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "category_food");
    }

    /**
     * category_groupon is its own key, so this gate and ComponentSwitch.isGrouponEnabled, which
     * reads com_groupon, can give different answers.
     */
    public static boolean isGrouponEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "category_groupon");
    }

    public static boolean isHotelEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "category_hotel");
    }

    public static boolean isMovieEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "category_movie");
    }

    public static boolean isSceneryEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "category_scenery");
    }

    public static boolean isTakeoutEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "category_takeout");
    }

    public static boolean isWeekendEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "category_weekend");
    }
}
