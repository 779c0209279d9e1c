/*
 * Boolean flags for the home screen (red points, "new" badges, push and guide switches), each a
 * key in the "common_setting" preferences. The getters read the preferences on every call, so a
 * value written by a setter is seen right away. NotificationIndicator reads its push_indicator key
 * from this same file.
 */
package com.baidu.baidumaps.common.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platform.comapi.AppContext;

/**
 * Settings and "new" marks of the home screen, kept in the "common_setting" preferences.
 */
public class CommonSettingManager {
    private static final CommonSettingManager INSTANCE = new CommonSettingManager();

    private CommonSettingManager() {
    }

    public static CommonSettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call rather than cached, so AppContext must be set before any getter or
     * setter runs.
     */
    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("common_setting", Context.MODE_PRIVATE);
    }

    private void put(String key, boolean value) {
        // apply writes to memory at once and to disk later, so a setter never blocks on disk.
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Whether the user has set the push switch at all. */
    public boolean isConfigured() {
        // Checks whether the key exists, not its value. A stored false still counts as configured.
        return prefs().contains("push_enabled");
    }

    /** A tab's red point shows until the tab is opened once. */
    public boolean isTabRedPointShown(String tab) {
        // Keys are built per tab; for example, "nearby" gives "tab_read_nearby". The point shows
        // until markTabRedPoint stores true.
        return !prefs().getBoolean("tab_read_" + tab, false);
    }

    public void markTabRedPoint(String tab) {
        put("tab_read_" + tab, true);
    }

    public boolean hasLocalMapUpdate() {
        return prefs().getBoolean("local_map_update", false);
    }

    public void setLocalMapUpdate(boolean value) {
        put("local_map_update", value);
    }

    public boolean hasMineRedPoint() {
        return prefs().getBoolean("mine_red_point", false);
    }

    public void setMineRedPoint(boolean value) {
        put("mine_red_point", value);
    }

    public boolean hasNavRedPoint() {
        return prefs().getBoolean("nav_red_point", false);
    }

    public void setNavRedPoint(boolean value) {
        put("nav_red_point", value);
    }

    public boolean hasNewMessage() {
        return prefs().getBoolean("new_message", false);
    }

    public void setHasNewMessage(boolean value) {
        put("new_message", value);
    }

    public boolean hasVoiceNewBadge() {
        // Defaults to true, so the badge shows on a fresh install until it is set to false. The
        // other keys that default to true work the same way.
        return prefs().getBoolean("voice_new_badge", true);
    }

    public void setVoiceNewBadge(boolean value) {
        put("voice_new_badge", value);
    }

    public boolean isCoachTicketRedPoint() {
        return prefs().getBoolean("coach_ticket_red_point", true);
    }

    public void setCoachTicketRedPoint(boolean value) {
        put("coach_ticket_red_point", value);
    }

    public boolean isEnabled() {
        // Push stays off until the user turns it on; isConfigured tells an unset switch apart from
        // one set to off.
        return prefs().getBoolean("push_enabled", false);
    }

    public void setEnabled(boolean value) {
        put("push_enabled", value);
    }

    public boolean isGuideEnabled() {
        return prefs().getBoolean("guide_enabled", true);
    }

    public boolean isGuidePending() {
        // Defaults to false, unlike guide_enabled, which defaults to true.
        return prefs().getBoolean("guide_pending", false);
    }

    public void setGuidePending(boolean value) {
        put("guide_pending", value);
    }

    public boolean isOpenmapNew() {
        return prefs().getBoolean("openmap_new", true);
    }

    public boolean isVoiceRedPointShown() {
        return prefs().getBoolean("voice_red_point", true);
    }

    public boolean isShowVoiceReportNew() {
        return prefs().getBoolean("voice_report_new", true);
    }

    public void setShowVoiceReportNew(boolean value) {
        put("voice_report_new", value);
    }

    public boolean isVoiceErrorReportNew() {
        return prefs().getBoolean("voice_error_report_new", true);
    }

    public void setVoiceErrorReportNew(boolean value) {
        put("voice_error_report_new", value);
    }

    public boolean shouldShowOfflineMapRedPoint() {
        return prefs().getBoolean("offline_map_red_point", true);
    }

    public void setShowOfflineMapRedPoint(boolean value) {
        put("offline_map_red_point", value);
    }

    public boolean shouldShowOfflineNaviRedPoint() {
        return prefs().getBoolean("offline_navi_red_point", true);
    }

    public void setShowOfflineNaviRedPoint(boolean value) {
        put("offline_navi_red_point", value);
    }

    public void setActive(boolean value) {
        put("push_active", value);
    }

    /** Whether the guide has been shown. */
    public boolean getGuideFlag() {
        // False on a fresh install, so GuideChecker reports that the guide is needed until
        // setGuideFlag(true) is stored.
        return prefs().getBoolean("guide_flag", false);
    }

    public void setGuideFlag(boolean value) {
        put("guide_flag", value);
    }

    public void setNearbyRedPoint(boolean value) {
        // The nearby_red_point key is written here but has no getter in this class; the same holds
        // for the setters below it.
        put("nearby_red_point", value);
    }

    public void setOfflineResourceNew(boolean value) {
        put("offline_resource_new", value);
    }

    public void setTrafficRadioNew(boolean value) {
        put("traffic_radio_new", value);
    }

    public void setViolationNew(boolean value) {
        put("violation_new", value);
    }

    public void setVoiceAssistantNew(boolean value) {
        put("voice_assistant_new", value);
    }
}
