package com.baidu.navisdk.util.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The navigation module's preferences, one shared file.
 */
public class PreferenceHelper {

    private static PreferenceHelper sInstance;
    private final SharedPreferences mPrefs;

    private PreferenceHelper(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences("navi", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(context);
        }
        return sInstance;
    }

    public int getInt(String key, int def) {
        return mPrefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
