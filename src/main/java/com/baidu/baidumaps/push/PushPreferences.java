/*
 * Stores the user's push switch and the first-push flag in the map_pref shared preferences.
 * Writing the switch also turns the push service on or off through PushRegistry. A single instance
 * is created on first use and keeps the context it was first given. registerListener hooks its
 * PushCommandListener to the push config key.
 */
package com.baidu.baidumaps.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapframework.common.config.ConfigCenter;

public class PushPreferences {
    private static PushPreferences instance = null;
    public Context context;

    private PushPreferences(Context context) {
        this.context = context;
    }

    public static PushPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }

        return instance;
    }

    private PushCommandListener pushListener = new PushCommandListener();

    public boolean isPushEnabled() {
        // Defaults to true, so push stays on until the user turns it off.
        return context.getSharedPreferences("map_pref", Context.MODE_PRIVATE).getBoolean("push_enabled",
                true);
    }

    public void setPushEnabled(boolean enabled) {
        SharedPreferences pref = context.getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("push_enabled", enabled);
        // The value is committed before the service is started or stopped, so a read made during
        // that call already sees the new state.
        editor.commit();

        if (enabled) {
            PushRegistry.getInstance(context).startPush();
        } else {
            PushRegistry.getInstance(context).stopPush();
        }
    }

    public boolean isFirstPush() {
        return context.getSharedPreferences("map_pref", Context.MODE_PRIVATE).getBoolean("first_push",
                true);
    }

    public void setFirstPush(boolean isFirstPush) {
        SharedPreferences pref = context.getSharedPreferences("map_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("first_push", isFirstPush);
        editor.commit();
    }

    public void registerListener() {
        ConfigCenter.getInstance().registerListener("push", pushListener);
    }
}
