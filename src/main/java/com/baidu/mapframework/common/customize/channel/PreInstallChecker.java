package com.baidu.mapframework.common.customize.channel;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;

/**
 * Whether this build was preinstalled by a device maker, which asks the user before going online.
 */
public class PreInstallChecker {

    public static boolean isPreInstalled(Context context) {
        return CustomizeSettings.getBoolean(context, "preinstalled");
    }
}
