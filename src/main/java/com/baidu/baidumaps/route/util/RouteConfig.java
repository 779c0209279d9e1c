/*
 * Reads and writes route settings in the "route_config" preferences file, plus one in-memory field
 * for the mode now on screen. Most getters read one key with a fixed default, and several methods
 * return the same value as another method. The commute reminder settings use one key per reminder
 * type. Home and company nodes come from ShortcutAddressManager, and the navigation state is found
 * by comparing error ids from the search resolver and the result dispatcher.
 */
package com.baidu.baidumaps.route.util;

import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.route.RouteResources;
import com.baidu.baidumaps.route.search.RouteResultDispatcher;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

/**
 * 路线设置：当前出行方式、算路方式、引导提示与上下班路况提醒，保存在偏好文件中。
 */
public class RouteConfig {
    private static RouteConfig instance;
    /** 0 驾车，1 公交，2 步行：结果页正在显示的方式 */
    private int routeMode = 0;

    /**
     * Builds the Preferences wrapper on every call. Nothing is cached here, so each read and write
     * goes through Preferences.build.
     */
    private static Preferences prefs() {
        return Preferences.build(AppContext.getContext(), "route_config");
    }

    public static synchronized RouteConfig getInstance() {
        if (instance == null) {
            instance = new RouteConfig();
        }
        return instance;
    }

    /** 0 驾车，1 公交，2 步行 */
    public int getRouteType() {
        // Defaults to 1, which is bus, until setRouteType writes a value.
        return prefs().getInt("route_type", 1);
    }

    public void setRouteType(int type) {
        prefs().putInt("route_type", type);
    }

    /**
     * Kept only in memory and starts at 0 in each process, unlike route_type, which is persisted.
     */
    public int getRouteMode() {
        return routeMode;
    }

    public void setRouteMode(int mode) {
        routeMode = mode;
    }

    /** 驾车是否用导航引擎算路；否则由服务端算路 */
    public boolean isNaviRouteEnabled() {
        return prefs().getBoolean("navi_route_enabled", true);
    }

    public void setNaviRouteEnabled(boolean enabled) {
        prefs().putBoolean("navi_route_enabled", enabled);
    }

    /** 失败的检索：0 导航引擎算路（其失败自带错误号），1 服务端检索（引擎上次应答后检索器又有失败） */
    public int getNaviState() {
        // Example: if the resolver's last error request id equals the dispatcher's
        // resolverErrorId, the result is 0. Any other value gives 1.
        return SearchResolver.getInstance().getSearchResultErrorRequestId()
                == RouteResultDispatcher.getInstance().resolverErrorId ? 0 : 1;
    }

    public boolean isNewCarSearch() {
        return prefs().getBoolean("new_car_search", true);
    }

    public boolean isCalcNaviRoute() {
        // Gives the same value as isNaviRouteEnabled, and needClearRouteBuffer reads it too.
        return isNaviRouteEnabled();
    }

    public boolean needClearRouteBuffer() {
        return isNaviRouteEnabled();
    }

    public boolean isAvoidJam() {
        // A bit test: it is true whenever the AVOID_JAM flag is set in the saved preference,
        // whatever other flags are also set.
        return (RouteUtil.getSavedPrefer() & RouteResources.PreferFlags.AVOID_JAM) != 0;
    }

    public boolean useCarStrategy() {
        return isAvoidJam();
    }

    public boolean isWayPointEnabled() {
        return prefs().getBoolean("way_point_enabled", true);
    }

    /** 驾车结果页沿途检索入口 */
    public boolean isNearbySearchEnabled() {
        return prefs().getBoolean("nearby_search_enabled", true);
    }

    /** 还没选过驾车偏好时，结果页把焦点放在偏好列表上 */
    public boolean shouldFocusPrefer() {
        // True until any value is stored under "car_prefer" in this file. The stored value itself
        // is not checked.
        return !prefs().contains("car_prefer");
    }

    public boolean isOrientationLocked() {

        return prefs().getBoolean("orientation_locked", false);
    }

    public boolean isRouteGuideShown() {
        return prefs().getBoolean("route_guide_shown", false);
    }

    public void setRouteGuideShown(boolean shown) {
        prefs().putBoolean("route_guide_shown", shown);
    }

    public void setConditionTipShown(boolean shown) {
        prefs().putBoolean("condition_tip_shown", shown);
    }

    public RoutePlanNode2 getHomeNode() {
        return ShortcutAddressManager.getInstance().getHomeNode();
    }

    public RoutePlanNode2 getCompanyNode() {
        return ShortcutAddressManager.getInstance().getCompanyNode();
    }

    /** 以下为上下班路况提醒，type为"home"（回家）或"company"（去公司） */
    public String getRemindKey(String type) {
        // Each key is the prefix plus the type, for example "remind_key_home". Strings default to
        // "" and the switch defaults to false when unset.
        return prefs().getString("remind_key_" + type, "");
    }

    public void setRemindKey(String type, String key) {
        prefs().putString("remind_key_" + type, key);
    }

    public boolean getRemindSwitch(String type) {
        return prefs().getBoolean("remind_switch_" + type, false);
    }

    public void setRemindSwitch(String type, boolean on) {
        prefs().putBoolean("remind_switch_" + type, on);
    }

    public boolean isRemindOpen(String type) {
        return getRemindSwitch(type);
    }

    public String getRemindTime(String type) {
        return prefs().getString("remind_time_" + type, "");
    }

    public void setRemindTime(String type, String time) {
        prefs().putString("remind_time_" + type, time);
    }

    public String getRemindCycle(String type) {
        return prefs().getString("remind_cycle_" + type, "");
    }

    public void setRemindCycle(String type, String cycle) {
        prefs().putString("remind_cycle_" + type, cycle);
    }

    public String getWeekDays(String type) {
        // Reads the same stored value as getRemindCycle.
        return getRemindCycle(type);
    }

    public String getConditionId(String type) {
        return prefs().getString("condition_id_" + type, "");
    }

    public void setConditionId(String type, String id) {
        prefs().putString("condition_id_" + type, id);
    }

}
