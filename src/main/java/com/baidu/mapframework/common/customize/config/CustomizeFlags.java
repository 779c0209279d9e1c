/*
 * Gates the traffic config and violation entries on their own keys, and voice through the shared
 * voice key that FeatureChecker and CustomizeConfig also read.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;

/**
 * Channel gates of the route pages' entries.
 */
public class CustomizeFlags {

    public static boolean isTrafficConfigEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "traffic_config");
    }

    public static boolean isViolationEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "violation");
    }

    public static boolean isVoiceEnabled(Context context) {
        return CustomizeSettings.isVoiceEnabled(context);
    }
}
