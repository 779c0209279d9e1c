/*
 * Stores shortcut addresses in Preferences as string pairs: one home pair and one company pair
 * (name and geo string), plus a user list kept as two parallel strings in which each entry ends in
 * "###". saveAddress writes a pair or appends to the list depending on its source tag, while
 * remove and update rebuild both list strings by walking them index by index, relying on the i-th
 * name matching the i-th geo. The getters turn stored pairs into RoutePlanNode2 values through
 * GeoUtils.parseGeoPoint or into AddressItem objects. One instance is created when the class loads
 * and holds one Preferences built from the application context.
 */
package com.baidu.baidumaps.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;
import com.baidu.platform.comjni.tools.JNITools;

/**
 * 快捷查询 地址管理类
 */
public class ShortcutAddressManager {

    /**
     * 单例
     */
    private static ShortcutAddressManager INSTANCE = new ShortcutAddressManager();

    /**
     * Returns the eagerly created instance; the constructor needs
     * BaiduMapApplication.getInstance() to be available when the class first loads.
     */
    public static ShortcutAddressManager getInstance(){
        return INSTANCE;
    }

    Preferences preferences ;

    private ShortcutAddressManager() {
        preferences = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
    }

    /**
     * Returns null unless both home keys exist and both values are non-empty; otherwise the node
     * takes the stored name and the point parsed from the stored geo string.
     */
    public RoutePlanNode2 getHomeNode() {
        RoutePlanNode2 mHomeNode = null;
        if (preferences.contains("shortcut_home_address")
                && preferences.contains("shortcut_home_geo")) {
            String homeAddress = preferences.getString("shortcut_home_address","");
            String homeGeo = preferences.getString("shortcut_home_geo","");
            if(!TextUtils.isEmpty(homeAddress) && !TextUtils.isEmpty(homeGeo)){
                mHomeNode = new RoutePlanNode2();
                mHomeNode.setName(preferences.getString("shortcut_home_address",""));
                mHomeNode.setPoint(GeoUtils.parseGeoPoint(preferences
                        .getString("shortcut_home_geo","")));
            }
        }

        return mHomeNode;
    }


    /**
     * Looks up the user-list entry whose name equals mAddr and pairs it with the geo at the same
     * index. The contains check is a substring test: for a stored "Park###Parking###" and mAddr
     * "Park", the loop then finds index 0 by exact match, but with only "Parking###" stored no
     * entry matches and mtagGeo stays empty. If the keys are missing or empty it returns null, and
     * if mAddr is not contained it returns a node with nothing set.
     */
    public RoutePlanNode2 getUserAddressNode(String mAddr) {
        RoutePlanNode2 mCompanyNode = null;
        if (preferences.contains("shortcut_user_add_address")
                && preferences.contains("shortcut_user_add_geo")) {
            String mAddress = preferences.getString("shortcut_user_add_address","");
            String mGeo = preferences.getString("shortcut_user_add_geo","");
            if(!TextUtils.isEmpty(mAddress) && !TextUtils.isEmpty(mGeo)){
                mCompanyNode = new RoutePlanNode2();
                if(mAddress.contains(mAddr) ) {
                    String[] maddrs = mAddress.split("###");
                    String[] mgeos = mGeo.split("###");
                    String mtagGeo = "";
                    for (int i = 0; i < maddrs.length; i++) {
                        if (TextUtils.equals(maddrs[i],mAddr)) {
                            mtagGeo = mgeos[i];
                            break;
                        }
                    }
                    mCompanyNode.setName(mAddr);
                    mCompanyNode.setPoint(GeoUtils.parseGeoPoint(mtagGeo));
                    return mCompanyNode;
                }
            }
        }

        return mCompanyNode;
    }

    /**
     * Same checks as getHomeNode, using the company keys, but read through a Preferences built on
     * each call rather than the shared field.
     */
    public RoutePlanNode2 getCompanyNode() {
        RoutePlanNode2 mCompanyNode = null;
        Preferences pretest = Preferences.build(BaiduMapApplication.getInstance().getApplicationContext());
        if (pretest.contains("shortcut_company_address")
                && pretest.contains("shortcut_company_geo")) {
            String homeAddress = pretest.getString("shortcut_company_address","");
            String homeGeo = pretest.getString("shortcut_company_geo","");
            if(!TextUtils.isEmpty(homeAddress) && !TextUtils.isEmpty(homeGeo)){
                mCompanyNode = new RoutePlanNode2();
                mCompanyNode.setName(pretest.getString("shortcut_company_address",""));
                mCompanyNode.setPoint(GeoUtils.parseGeoPoint(pretest
                        .getString("shortcut_company_geo","")));
            }
        }
        return mCompanyNode;
    }

    public void setCompanyAddress(AddressItem item){
        preferences.putString("shortcut_company_address", item.address);
        preferences.putString("shortcut_company_geo", item.geo);
    }

    /**
     * The version setters only write their keys; no method in this class reads them, and
     * clearVersions removes both.
     */
    public void setCompanyVersion(long version){
        preferences.putLong("shortcut_company_version",version);
    }

    public void setHomeAddress(AddressItem item){
        preferences.putString("shortcut_home_address", item.address);
        preferences.putString("shortcut_home_geo", item.geo);
    }

    public void setHomeVersion(Long version) {
        preferences.putLong("shortcut_home_version", version);
    }

    /**
     * Wraps the two strings so the write goes through the same path as setCompanyAddress.
     */
    public void setCompanyAddressText(String address,String geo){
        AddressItem item = new AddressItem(address,geo);
        setCompanyAddress(item);
    }

    /**
     * 清除家和公司的版本号
     */
    public void clearVersions() {
        preferences.removeKey("shortcut_home_version");
        preferences.removeKey("shortcut_company_version");
    }

    public void setHomeAddressText(String address,String geo){
        AddressItem item = new AddressItem(address,geo);
        setHomeAddress(item);
    }

    /**
     * Never returns null: a missing key yields an AddressItem holding empty strings.
     */
    public AddressItem getHomeAddress(){
        String address = preferences.getString("shortcut_home_address","");
        String geo = preferences.getString("shortcut_home_geo","");
        return new AddressItem(address,geo);
    }

    /**
     * True only when all four home and company values are non-empty; a stored empty string counts
     * as missing.
     */
    public boolean hasHomeAndCompany() {
        String home_address = preferences.getString("shortcut_home_address","");
        String home_geo = preferences.getString("shortcut_home_geo", "");
        String Company_address = preferences.getString("shortcut_company_address", "");
        String Company_geo = preferences.getString("shortcut_company_geo","");

        return !TextUtils.isEmpty(home_address)
                && !TextUtils.isEmpty(home_geo)
                && !TextUtils.isEmpty(Company_address)
                && !TextUtils.isEmpty(Company_geo);
    }

    public AddressItem getCompanyAddress(){
        String address = preferences.getString("shortcut_company_address","");
        String geo = preferences.getString("shortcut_company_geo", "");
        return new AddressItem(address, geo);
    }


    /**
     * Only the type "user_add" is searched, and any other type returns false. Matching is exact
     * per entry, and the labelled break leaves the block on the first hit.
     */
    public boolean containsUserAddress(String startAddress, String addressType) {
        boolean flag = false;
        if (TextUtils.equals(addressType, "user_add") ) {

            text: {
                String[] maddrs = preferences.getString("shortcut_user_add_address","").split("###");

                AddressItem items[] = new AddressItem[maddrs.length];

                for (int i = 0; i < maddrs.length; i++) {
                    if (TextUtils.equals(maddrs[i], startAddress)) {
                        flag = true;
                        break text;
                    }
                }
            }
        }

        return flag;
    }

    /**
     * True when the stored name string is non-empty; removing the last entry writes an empty
     * string, so this turns false again.
     */
    public boolean hasUserAddresses() {
        String address = preferences.getString("shortcut_user_add_address","");
        return  !TextUtils.isEmpty(address);
    }

    /**
     * Splits both strings on "###", and trailing empty parts are dropped, so "Home###Gym###" gives
     * two items. A name with no geo at its index gets an empty geo. An empty stored string still
     * yields one item with empty fields, because splitting "" returns one empty element.
     */
    public AddressItem[] getUserAddresses() {
        String address = preferences.getString("shortcut_user_add_address","");
        String geo = preferences.getString("shortcut_user_add_geo", "");
        String addrs [] = address.split("###");
        String geos [] = geo.split("###");
        AddressItem items[] = new AddressItem[addrs.length];
        for (int i = 0; i < addrs.length; i++) {
            items[i] = new AddressItem(addrs[i], i < geos.length ? geos[i] : "");
        }

        return items;
    }

    /**
     * Rebuilds both strings by copying each entry whose name differs from address, together with
     * the geo at the same index, each followed by "###". Removing "B" from "A###B###" / "1###2###"
     * leaves "A###" / "1###". An empty address is ignored.
     */
    public void removeUserAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }

        String mGeo = preferences.getString("shortcut_user_add_geo","");
        String maddr = preferences.getString("shortcut_user_add_address","");
        String[] maddrs = maddr.split("###");
        String[] mgeos = mGeo.split("###");
        String newmAddress = "";
        String newmGeo = "";
        for (int i = 0; i < maddrs.length; i++) {
            if (!TextUtils.equals(maddrs[i], address)) {
                newmAddress += maddrs[i] + "###";
                newmGeo += mgeos[i] + "###";
            }
        }

        preferences.putString("shortcut_user_add_address", newmAddress);
        preferences.putString("shortcut_user_add_geo", newmGeo);
    }

    /**
     * Returns without writing if any argument is empty. Otherwise entries named oldName are
     * replaced in place by name and newGeo, keeping their position so the two lists stay aligned.
     */
    public void updateUserAddress(String oldName, String name, String newGeo) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newGeo)) {
            return;
        }
        String mGeo = preferences.getString("shortcut_user_add_geo","");
        String maddr = preferences.getString("shortcut_user_add_address","");
        String[] maddrs = maddr.split("###");
        String[] mgeos = mGeo.split("###");
        String newmAddress = "";
        String newmGeo = "";
        for (int i = 0; i < maddrs.length; i++) {
            if (!TextUtils.equals(maddrs[i], oldName)) {
                newmAddress += maddrs[i] + "###";
                newmGeo += mgeos[i] + "###";
            } else {
                newmAddress += name + "###";
                newmGeo += newGeo + "###";
            }
        }

        preferences.putString("shortcut_user_add_address", newmAddress);
        preferences.putString("shortcut_user_add_geo", newmGeo);
    }

    /**
     * Stores an address for the source tag "home", "company" or "user_add"; any other tag, or a
     * null or empty one, writes nothing. Home and company overwrite each non-null value on its
     * own, and a statistics log with the name and coordinates is added only when both name and geo
     * are non-null.
     */
    public void saveAddress(String maddr, String mGeo, String mSearchFrom){
        int diff_x = 0;
        int diff_y = 0;
        // The geo string is converted to integer x and y through JNITools before the tag is
        // checked; these coordinates feed only the statistics arguments.
        if(mGeo != null) {
            Bundle GeoBundle = new Bundle();
            GeoBundle.putString("strkey", mGeo);
            JNITools.TransGeoStr2Pt(GeoBundle);
            diff_x = GeoBundle.getInt("ptx");
            diff_y = GeoBundle.getInt("pty");
        }
        if (mSearchFrom == null || mSearchFrom.length() <= 0) {
            return;
        }

        if(mSearchFrom.equals("home")){
            if(maddr != null)
                preferences.putString("shortcut_home_address", maddr);
            if(mGeo != null)
                preferences.putString("shortcut_home_geo", mGeo);

            if(maddr != null && mGeo != null){
                ControlLogStatistics.getInstance().addArg("name", maddr);
                ControlLogStatistics.getInstance().addArg("x", diff_x);
                ControlLogStatistics.getInstance().addArg("y", diff_y);
                ControlLogStatistics.getInstance().addLog("setting_home_suss");
            }


        }

        if(mSearchFrom.equals("company")){
            if(maddr != null)
                preferences.putString("shortcut_company_address", maddr);
            if(mGeo != null)
                preferences.putString("shortcut_company_geo", mGeo);

            if(maddr != null && mGeo != null){
                ControlLogStatistics.getInstance().addArg("name", maddr);
                ControlLogStatistics.getInstance().addArg("x", diff_x);
                ControlLogStatistics.getInstance().addArg("y", diff_y);
                ControlLogStatistics.getInstance().addLog("setting_company_suss");
            }

        }

        if(mSearchFrom.equals("user_add")){
            // Both must be non-empty: split drops a trailing empty entry, so an empty name or geo
            // would leave the two lists misaligned. There is no duplicate check, so remove and
            // update act on every copy.
            if (!TextUtils.isEmpty(maddr) && !TextUtils.isEmpty(mGeo)) {
                if (maddr == null) {
                    maddr = "";
                }
                if (mGeo == null) {
                    mGeo = "";
                }
                String mCurMultiAddress = preferences.getString("shortcut_user_add_address","");
                String mCurMultiGeo = preferences.getString("shortcut_user_add_geo","");
                // Appending "C" and "3" to "A###B###" / "1###2###" gives "A###B###C###" /
                // "1###2###3###"; an empty list starts with a single entry.
                if (TextUtils.isEmpty(mCurMultiAddress)) {
                    mCurMultiAddress = maddr + "###";
                    mCurMultiGeo = mGeo + "###";
                } else {
                    mCurMultiAddress += maddr + "###";
                    mCurMultiGeo += mGeo + "###";
                }
                preferences.putString("shortcut_user_add_address", mCurMultiAddress);
                preferences.putString("shortcut_user_add_geo",mCurMultiGeo);
            }

            // The log is written whenever both values are non-null, even when an empty value left
            // the list unchanged.
            if(maddr != null && mGeo != null){
                ControlLogStatistics.getInstance().addArg("name", maddr);
                ControlLogStatistics.getInstance().addArg("x", diff_x);
                ControlLogStatistics.getInstance().addArg("y", diff_y);
                ControlLogStatistics.getInstance().addLog("setting_user_add_suss");
            }

        }
    }

    /**
     * Plain pair of a display name and its geo string, with public mutable fields.
     */
    public static class AddressItem {

        public String address;
        public String geo;

        public AddressItem(String address, String geo) {
            this.address = address;
            this.geo = geo;
        }
    }
}
