/*
 * Passes the voice gate through to CustomizeSettings, which reads the voice key and gives false
 * when it is absent.
 */
package com.baidu.mapframework.common.customize.checker;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;

public class FeatureChecker {

    public static boolean isVoiceEnabled(Context context) {
        return CustomizeSettings.isVoiceEnabled(context);
    }
}
