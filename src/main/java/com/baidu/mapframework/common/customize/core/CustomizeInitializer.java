package com.baidu.mapframework.common.customize.core;

import android.content.Context;

import com.baidu.mapframework.common.customize.settings.CustomizeSettings;

/**
 * Loads the channel's customization before its gates are asked.
 */
public class CustomizeInitializer {

    public static void init(Context context) {
        CustomizeSettings.load(context);
    }
}
