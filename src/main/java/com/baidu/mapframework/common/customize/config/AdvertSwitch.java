/*
 * Gates the nearby banner on the nearby_banner key of CustomizeSettings; it is false when
 * customize.json leaves the key out.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;

public class AdvertSwitch {

    public static boolean isNearbyBannerEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "nearby_banner");
    }
}
