package com.baidu.baidumaps.personalcenter.commonplace;

import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;

import android.text.TextUtils;

/**
 * The statistics' word for the common places the user has set.
 */
public class CommonPlaceUtil {

    /** "home", "company", "home_company" or "none"; "_user" is added when own places are set. */
    public static String getCategory() {
        ShortcutAddressManager store = ShortcutAddressManager.getInstance();
        boolean home = !TextUtils.isEmpty(store.getHomeAddress().address);
        boolean company = !TextUtils.isEmpty(store.getCompanyAddress().address);
        String category = home && company ? "home_company" : home ? "home" : company ? "company" : "none";
        return store.hasUserAddresses() ? category + "_user" : category;
    }
}
