/*
 * Answers channel-gate questions by reading boolean flags from CustomizeSettings through one
 * private helper, so each gate is false unless the channel's customize.json sets its key to true;
 * the first query loads the file if nothing has loaded it yet. Some gates share a key:
 * isAdvertAllowed and isAdvertEnabled both read advert, and isNaviEnabled and isNaviSupported both
 * read navi, so each pair always returns the same value.
 */
package com.baidu.mapframework.common.customize.checker;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;
import com.baidu.platform.comapi.AppContext;

/**
 * The channel gates of app behaviour (updates, advertising, push, navigation ...), read from the
 * customization settings.
 */
public class CustomizeChecker {

    /**
     * Every boolean gate in this class passes through here.
     */
    private static boolean is(Context context, String key) {
        return CustomizeSettings.getBoolean(context, key);
    }

    /**
     * Reads only the customized key; the other gates are read independently of it, so a
     * non-customized channel can still turn them on.
     */
    public static boolean isCustomized(Context context) {
        return is(context, "customized");
    }

    /**
     * Updates use two keys, update_enabled and update_check, each read on its own.
     */
    public static boolean isUpdateEnabled(Context context) {
        return is(context, "update_enabled");
    }

    public static boolean isUpdateCheckEnabled(Context context) {
        return is(context, "update_check");
    }

    /**
     * Starts between two update checks of a customized build; 1 or less means every start.
     */
    public static int getUpdateInterval() {
        // Reads through the application context rather than a caller's; an absent key gives 0.
        return CustomizeSettings.getInt(AppContext.getContext(), "update_interval");
    }

    public static boolean isAdvertAllowed(Context context) {
        return is(context, "advert");
    }

    public static boolean isAdvertEnabled(Context context) {
        return is(context, "advert");
    }

    public static boolean isAppRecommendEnabled(Context context) {
        return is(context, "app_recommend");
    }

    public static boolean isCoachTicketEnabled(Context context) {
        return is(context, "coach_ticket");
    }

    public static boolean isDialSupported(Context context) {
        return is(context, "dial");
    }

    public static boolean isLocationStartAllowed(Context context) {
        return is(context, "location_start");
    }

    public static boolean isNaviEnabled(Context context) {
        return is(context, "navi");
    }

    public static boolean isNaviSettingEnabled(Context context) {
        return is(context, "navi_setting");
    }

    public static boolean isNaviSupported(Context context) {
        return is(context, "navi");
    }

    public static boolean isOperationEnabled(Context context) {
        return is(context, "operation");
    }

    public static boolean isPushAllowed(Context context) {
        return is(context, "push");
    }

    public static boolean isStreetScapeAllowed(Context context) {
        return is(context, "streetscape");
    }

    /**
     * Whether the user must accept network use before the app goes online.
     */
    public static boolean needConfirm(Context context) {
        // An absent need_confirm key reads false, which means no confirmation is required.
        return is(context, "need_confirm");
    }

    public static boolean needCreateShortcut(Context context) {
        return is(context, "create_shortcut");
    }

    public static boolean shouldShowExitDialog(Context context) {
        return is(context, "exit_dialog");
    }
}
