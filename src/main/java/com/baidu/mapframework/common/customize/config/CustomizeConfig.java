/*
 * Returns channel strings and single-feature gates straight from CustomizeSettings; a string
 * getter gives an empty string when customize.json lacks the key, and a gate gives false.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;

/**
 * Channel values shown in the app (build and OEM numbers) and gates of single features.
 */
public class CustomizeConfig {

    /**
     * Visibility is a separate key, so a build number can be set while isBuildNumVisible is false.
     */
    public static String getBuildNum(Context context) {
        return CustomizeSettings.getString(context, "build_num");
    }

    public static String getOemNum(Context context) {
        return CustomizeSettings.getString(context, "oem_num");
    }

    public static boolean isBuildNumVisible(Context context) {
        return CustomizeSettings.getBoolean(context, "build_num_visible");
    }

    public static boolean isOemNumVisible(Context context) {
        return CustomizeSettings.getBoolean(context, "oem_num_visible");
    }

    public static boolean isPublicTesting(Context context) {
        return CustomizeSettings.getBoolean(context, "public_testing");
    }

    /**
     * Whether the first start shows the network-traffic hint.
     */
    public static boolean hasFlowHint(Context context) {
        return CustomizeSettings.getBoolean(context, "flow_hint");
    }

    /**
     * Reads com_download, which shares the com_ prefix of ComponentSwitch's keys, though no
     * ComponentSwitch method asks for it.
     */
    public static boolean isComDownloadAllowed(Context context) {
        return CustomizeSettings.getBoolean(context, "com_download");
    }

    public static boolean isRentCarEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "rentcar");
    }

    public static boolean isSceneryEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "scenery");
    }

    /**
     * Reads the same voice key as FeatureChecker and CustomizeFlags.
     */
    public static boolean isVoiceSearchEnabled(Context context) {
        return CustomizeSettings.isVoiceEnabled(context);
    }
}
