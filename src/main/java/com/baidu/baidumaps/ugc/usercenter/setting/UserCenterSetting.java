package com.baidu.baidumaps.ugc.usercenter.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContext;

/**
 * What the user centre remembers between starts: whether the footprint row was opened, and
 * whether a new message waits.
 */
public class UserCenterSetting {

    private static final String KEY_TRACK_ENTRY_VISITED = "track_entry_visited";
    private static final String KEY_NEW_MESSAGE = "has_new_message";
    private static final UserCenterSetting INSTANCE = new UserCenterSetting();

    public static UserCenterSetting getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("user_center_setting", Context.MODE_PRIVATE);
    }

    public boolean isTrackEntryVisited() {
        return prefs().getBoolean(KEY_TRACK_ENTRY_VISITED, false);
    }

    public void setTrackEntryVisited(boolean visited) {
        prefs().edit().putBoolean(KEY_TRACK_ENTRY_VISITED, visited).apply();
    }

    public boolean hasNewMessage() {
        return prefs().getBoolean(KEY_NEW_MESSAGE, false);
    }

    public void setHasNewMessage(boolean hasNew) {
        prefs().edit().putBoolean(KEY_NEW_MESSAGE, hasNew).apply();
    }

    /** Whether the first-start guide was shown (the welcome screen sets it). */
    public void setGuideFlag(boolean shown) {
        prefs().edit().putBoolean("guide_shown", shown).apply();
    }
}
