/*
 * Reads and writes app-wide settings, most of them through small get/put helpers on the
 * global_config preferences, while roamCityId and guideFromSettingPage live only in memory and
 * reset to 0 and false with each process. Each getter supplies its own default for a key never
 * written, so a fresh install reads first launch, traffic radio enabled, Siri, push, 3D, floor
 * guide hot and animation as true, the last location city as 0 and an empty name, and every other
 * flag as false or 0.
 */
package com.baidu.mapframework.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContext;

/**
 * The app's global settings, kept in the "global_config" preferences.
 */
public class GlobalConfig {
    private static final String PREFS = "global_config";

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    /**
     * Held in memory only, not in preferences, so both values are lost when the process ends.
     */
    private int roamCityId;
    private boolean guideFromSettingPage;

    private GlobalConfig() {
    }

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Looks the preferences up again on every call, so AppContext must already hold a context
     * before any setting is read or written.
     */
    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean get(String key, boolean dflt) {
        return prefs().getBoolean(key, dflt);
    }

    /**
     * apply() writes to disk in the background, but the in-memory preferences change at once, so a
     * read right after sees the new value.
     */
    private void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Reads true on a fresh install and stays true until setAppFirstLaunch(false) is called.
     */
    public boolean isAppFirstLaunch() {
        return get("app_first_launch", true);
    }

    public void setAppFirstLaunch(boolean first) {
        put("app_first_launch", first);
    }

    public boolean isGuidePageShow() {
        return get("guide_page_show", false);
    }

    public void setGuidePageShow(boolean show) {
        put("guide_page_show", show);
    }

    /**
     * Not persisted; a value set here is seen only within the same process.
     */
    public boolean isGuideFromSettingPage() {
        return guideFromSettingPage;
    }

    public void setGuideFromSettingPage(boolean fromSetting) {
        guideFromSettingPage = fromSetting;
    }

    public boolean isGuidePageOfflineMapAutoDownloadOpen() {
        return get("guide_offline_auto_download", false);
    }

    public void setGuidePageOfflineMapAutoDownloadOpen(boolean open) {
        put("guide_offline_auto_download", open);
    }

    /** The city of the last location fix; 0 before the first one. */
    public int getLastLocationCityCode() {
        return prefs().getInt("last_loc_city_code", 0);
    }

    public String getLastLocationCityName() {
        // Empty string until setLastLocationCity has run.
        return prefs().getString("last_loc_city_name", "");
    }

    public void setLastLocationCity(int cityCode, String cityName) {
        // Code and name go into one edit, so they are applied together.
        prefs().edit().putInt("last_loc_city_code", cityCode).putString("last_loc_city_name", cityName).apply();
    }

    /** The city at the map centre, as last found by RoamCityProvider; 0 until then. */
    public int getRoamCityId() {
        return roamCityId;
    }

    public void setRoamCityId(int cityId) {
        roamCityId = cityId;
    }

    /**
     * Traffic radio has two separate flags: enabled defaults to true, while on defaults to false.
     */
    public boolean isTrafficRadioEnabled() {
        return get("traffic_radio_enabled", true);
    }

    public void setTrafficRadioEnabled(boolean enabled) {
        put("traffic_radio_enabled", enabled);
    }

    public boolean isTrafficRadioOn() {
        return get("traffic_radio_on", false);
    }

    public void setTrafficRadioOn(boolean on) {
        put("traffic_radio_on", on);
    }

    public boolean isSiriOn() {
        return get("siri_on", true);
    }

    public void setIsSiriOn(boolean on) {
        put("siri_on", on);
    }

    public boolean isAutoDownload() {
        return get("auto_download", false);
    }

    public void setIsAutoDownload(boolean auto) {
        put("auto_download", auto);
    }

    public boolean isReceivePush() {
        return get("receive_push", true);
    }

    public void setIsReceivePush(boolean receive) {
        put("receive_push", receive);
    }

    public boolean isOpen3D() {
        return get("open_3d", true);
    }

    public void setmOpen3D(boolean open) {
        put("open_3d", open);
    }

    public boolean isAllBright() {
        return get("all_bright", false);
    }

    public void setAllBright(boolean on) {
        put("all_bright", on);
    }

    public boolean isFavouriteLayerOn() {
        return get("favourite_layer", false);
    }

    public void setFavouriteLayerOnOff(boolean on) {
        put("favourite_layer", on);
    }

    public boolean isHotMapLayerOn() {
        return get("hot_map_layer", false);
    }

    public void setHotMapLayerOn(boolean on) {
        put("hot_map_layer", on);
    }

    public boolean isFloorGuideHot() {
        return get("floor_guide_hot", true);
    }

    public void setFloorGuideHot(boolean hot) {
        put("floor_guide_hot", hot);
    }

    public boolean isLocalMapPopupWifiShow() {
        return get("localmap_popup_wifi", false);
    }

    public void setLocalMapPopupWifiShow(boolean shown) {
        put("localmap_popup_wifi", shown);
    }

    public boolean isLocalMapPopupNoWifiShow() {
        return get("localmap_popup_nowifi", false);
    }

    public void setLocalMapPopupNoWifiShow(boolean shown) {
        put("localmap_popup_nowifi", shown);
    }

    /**
     * This class has no setter for it; it reads true while the animation key is unset.
     */
    public boolean isAnimationEnabled() {
        return get("animation", true);
    }

    /** 0 asks, 1 always shows, 2 never shows POI pictures off Wi-Fi. */
    public int getPoiShowImageWithoutWifi() {
        return prefs().getInt("poi_image_no_wifi", 0);
    }

    /**
     * Stored as given; this class does not check that the mode is 0, 1 or 2.
     */
    public void setPoiShowImageWithoutWifi(int mode) {
        put("poi_image_no_wifi", mode);
    }

    /**
     * This class only writes clear_overlay and the three login flags below; it has no getter for
     * them.
     */
    public void setClearOverlay(int clear) {
        put("clear_overlay", clear);
    }

    public void setmIsLogin(int login) {
        put("is_login", login);
    }

    public void setmIsLoginJust(int loginJust) {
        put("is_login_just", loginJust);
    }

    public void setmIsLogout(int logout) {
        put("is_logout", logout);
    }
}
