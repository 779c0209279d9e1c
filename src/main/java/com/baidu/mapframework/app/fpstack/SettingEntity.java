/*
 * Reads three debug flags from the default shared preferences on the first getInstance call and
 * caches them in one process-wide instance, so later preference changes are not seen by this
 * instance.
 */
package com.baidu.mapframework.app.fpstack;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The debug settings of the page framework, read from the preferences that DebugSettingActivity
 * writes.
 */
public class SettingEntity {
    private static SettingEntity instance;

    public boolean showPageName;
    public boolean showPageVelocity;
    public boolean isQProxyOn;

    /**
     * Synchronized so that two first callers build only one instance.
     */
    public static synchronized SettingEntity getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the cached instance from holding the caller's
            // activity.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            instance = new SettingEntity();
            // Each flag is false when its key was never written.
            instance.showPageName = prefs.getBoolean("page_name_display", false);
            instance.showPageVelocity = prefs.getBoolean("show_page_velocity", false);
            instance.isQProxyOn = prefs.getBoolean("qproxy", false);
        }
        return instance;
    }
}
