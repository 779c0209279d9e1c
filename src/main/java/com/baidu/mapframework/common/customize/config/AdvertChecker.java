/*
 * Reads the advert key, the same key that CustomizeChecker's two advert gates read, so all three
 * agree.
 */
package com.baidu.mapframework.common.customize.config;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;

public class AdvertChecker {

    public static boolean isEnabled(Context context) {
        return CustomizeSettings.getBoolean(context, "advert");
    }
}
