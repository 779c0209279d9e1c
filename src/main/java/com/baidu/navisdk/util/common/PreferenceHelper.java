/*
 * Wraps one private SharedPreferences file named "navi" behind a process-wide singleton; each
 * getter and setter looks the file up again through the context stored by the last getInstance
 * call.
 */
package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The navigation module's preferences, one shared file of the app.
 */
public class PreferenceHelper {

    private static final PreferenceHelper sInstance = new PreferenceHelper();

    private Context mContext;

    public static synchronized PreferenceHelper getInstance(Context context) {
        // getInstance must run before any getter or setter, since mContext starts null; storing
        // the application context keeps the singleton from holding an Activity.
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("navi", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but the new value is visible to getInt at once.
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
