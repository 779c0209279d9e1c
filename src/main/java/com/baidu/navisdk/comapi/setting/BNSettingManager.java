/*
 * Reads and writes navigation settings as named entries in the module's preference store. Each
 * getter returns a fixed default until its setter has stored a value, and setters store any int
 * without checking it against the listed codes.
 */
package com.baidu.navisdk.comapi.setting;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.util.common.PreferenceHelper;

/**
 * Navigation settings, kept in the module's preferences. Net modes: 2 offline, 3 online. Day and
 * night: 1 auto, 2 day, 3 night. Power save: 0 auto, 1 open, 2 close.
 */
public class BNSettingManager {

    /**
     * Looked up on each call from the context that BNaviModuleManager.init saved, so init must
     * have run for that context to exist.
     */
    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(BNaviModuleManager.getContext());
    }

    public static boolean isAutoUpdateNewData() {
        // A getter and its setter share the key string, so renaming it in only one of them splits
        // the setting in two.
        return prefs().getBoolean("auto_update_new_data", false);
    }

    public static void setAutoUpdateNewData(boolean on) {
        prefs().putBoolean("auto_update_new_data", on);
    }

    public static int getPrefRoutPlanMode() {
        // Defaults to 3, online route planning.
        return prefs().getInt("route_plan_net_mode", 3);
    }

    public static void setPrefRoutePlanMode(int mode) {
        prefs().putInt("route_plan_net_mode", mode);
    }

    public static int getPrefSearchMode() {
        // Defaults to 3, online search.
        return prefs().getInt("search_net_mode", 3);
    }

    public static void setPrefSearchMode(int mode) {
        prefs().putInt("search_net_mode", mode);
    }

    public static boolean isAlwaysBright() {
        return prefs().getBoolean("always_bright", true);
    }

    public static void setAlwaysBright(boolean on) {
        prefs().putBoolean("always_bright", on);
    }

    public static int getNaviDayAndNightMode() {
        // Defaults to 1, switching between day and night automatically.
        return prefs().getInt("day_night_mode", 1);
    }

    public static void setNaviDayAndNightMode(int mode) {
        prefs().putInt("day_night_mode", mode);
    }

    public static boolean getPrefParkSearch() {
        return prefs().getBoolean("park_search", true);
    }

    public static void setPrefParkSearch(boolean on) {
        prefs().putBoolean("park_search", on);
    }

    public static int getPowerSaveMode() {
        // Defaults to 0, automatic power saving.
        return prefs().getInt("power_save_mode", 0);
    }

    public static void setPowerSaveMode(int mode) {
        prefs().putInt("power_save_mode", mode);
    }

    public static boolean getPrefWalkNavi() {
        return prefs().getBoolean("walk_navi", true);
    }

    public static void setPrefWalkNavi(boolean on) {
        prefs().putBoolean("walk_navi", on);
    }

    public static boolean isRoadCondOnOrOff() {
        return prefs().getBoolean("road_condition", true);
    }

    public static void setRoadCondOnOff(boolean on) {
        prefs().putBoolean("road_condition", on);
    }

    /** 0 full voice, 1 brief, 2 silent. */
    public static int getVoiceMode() {
        // Defaults to 0, full voice.
        return prefs().getInt("voice_mode", 0);
    }

    public static boolean isUsingMapMode() {
        return prefs().getBoolean("using_map_mode", true);
    }
}
