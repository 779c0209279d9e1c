/*
 * Wraps the private "operate_pref" SharedPreferences, which hold the last show time in seconds for
 * each operation id. Each getInstance call builds a new wrapper, and a null context throws
 * IllegalArgumentException.
 */
package com.baidu.baidumaps.promote.operate;

import android.content.Context;
import android.content.SharedPreferences;

public class OperatePrefs {

    private SharedPreferences preferences = null;

    private SharedPreferences.Editor editor = null;

    private OperatePrefs(Context context, String cfgName) {
        if (null == context) {
            throw new IllegalArgumentException("the context is null");
        }
        preferences = context.getSharedPreferences(cfgName, Context.MODE_PRIVATE);
    }

    public static OperatePrefs getInstance(Context context) {
        return new OperatePrefs(context, "operate_pref");
    }

    public boolean hasKey(String key) {
        return preferences.contains(key);
    }

    /**
     * Values are stored as ints and widened to long on read.
     */
    public long getValue(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public boolean saveValue(String key, int value) {
        editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }
}
