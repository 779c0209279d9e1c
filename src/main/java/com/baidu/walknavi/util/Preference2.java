package com.baidu.walknavi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContext;

/**
 * Walking navigation's preferences (voice, vibration, satellite, first use).
 */
public class Preference2 {

    private SharedPreferences mPrefs;

    private SharedPreferences prefs() {
        if (mPrefs == null) {
            mPrefs = AppContext.getContext().getSharedPreferences("walknavi", Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public boolean putBoolean(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public void release() {
        mPrefs = null;
    }
}
