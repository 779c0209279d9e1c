/*
 * Holds a saved home or company shortcut as a key, a version number and a JSON content object with
 * name, locx and locy fields. loadByType builds one from stored preferences, fillContent builds
 * the content from an address and a geo string, and fromJson parses a JSON string. toJson writes
 * key, ver and content back out, and toAddressItem turns the content into a
 * ShortcutAddressManager.AddressItem. Geo strings become coordinates through
 * JNITools.TransGeoStr2Pt and are turned back into geo strings through GeoUtils.pointToGeoString.
 * maxVersion picks the highest version in a list.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.baidumaps.personalcenter.ShortcutAddressManager;
import com.baidu.baidumaps.route.util.GeoUtils;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.map.config.Preferences;
import com.baidu.platform.comjni.tools.JNITools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "home"/"company"
 */
public class ShortcutInfo {
    /**
     * Empty string until set; loadByType sets it to null for an unknown type.
     */
    private String key = "";               // "home"/"company"
    private long version = 0;
    /**
     * Starts as an empty object, so toJson on a fresh instance writes an empty content.
     */
    private JSONObject content = new JSONObject();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    /**
     * fill content & geocode
     *
     * @param addr address
     * @param geo  geocode
     */
    public void fillContent(String addr, String geo) {
        // The coordinates stay 0 when geo is null. Otherwise the native call reads "strkey" from
        // the bundle and writes the point back into the same bundle.
        double x = 0, y = 0;
        if (geo != null) {
            Bundle bd = new Bundle();
            bd.putString("strkey", geo);
            JNITools.TransGeoStr2Pt(bd);
            x = bd.getDouble("double_ptx");
            y = bd.getDouble("double_pty");
        }
        JSONObject contentJO = new JSONObject();
        try {
            contentJO.put("name", addr);
            // Coordinates are stored as strings, not numbers; toAddressItem reads them back with
            // getDouble.
            contentJO.put("locx", String.valueOf(x));
            contentJO.put("locy", String.valueOf(y));
        } catch (JSONException e) {
        }
        // Replaces any earlier content entirely.
        this.content = contentJO;
    }

    /**
     * get HomeInfo
     *
     * @param forDeleteInfo
     * @return HomeInfo
     */
    public static ShortcutInfo forHome(boolean forDeleteInfo) {
        return loadByType(0, forDeleteInfo);
    }

    /**
     * get CompanyInfo
     *
     * @param forDeleteInfo
     * @return CompanyInfo
     */
    public static ShortcutInfo forCompany(boolean forDeleteInfo) {
        return loadByType(1, forDeleteInfo);
    }

    /**
     * to Json
     *
     * @return JsonObject with key, ver and content
     */

    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("key", key);
            jo.put("ver", version);
            jo.put("content", content);
        } catch (JSONException e) {
        }
        return jo;
    }

    /**
     * load home or company info from preferences
     *
     * @param type          0 for home, 1 for company
     * @param forDeleteInfo if true, the content is left empty
     * @return info
     */

    public static ShortcutInfo loadByType(int type, boolean forDeleteInfo) {
        // Preferences are read through the application context, so no activity is needed.
        Context ctx = BaiduMapApplication.getInstance().getApplicationContext();
        Preferences pref = Preferences.build(ctx);
        String strAddr = null;
        String strGeo = null;
        String strKey = null;
        long ver = 0;
        switch (type) {
            case 0:
                // Missing preferences read as empty strings and version 0.
                strAddr = pref.getString("shortcut_home_address", "");
                strGeo = pref.getString("shortcut_home_geo", "");
                strKey = "home";
                ver = pref.getLong("shortcut_home_version", 0);
                break;
            case 1:
                strAddr = pref.getString("shortcut_company_address", "");
                strGeo = pref.getString("shortcut_company_geo", "");
                strKey = "company";
                ver = pref.getLong("shortcut_company_version", 0);
                break;
            // Any type other than 0 or 1 leaves the key, address and geo null and the version 0.
            default:
                break;
        }

        double x = 0, y = 0;
        // For types 0 and 1, strGeo is never null here, so the conversion runs even on an empty
        // stored geo string; only unknown types skip it.
        if (strGeo != null) {
            Bundle bd = new Bundle();
            bd.putString("strkey", strGeo);
            JNITools.TransGeoStr2Pt(bd);
            x = bd.getDouble("double_ptx");
            y = bd.getDouble("double_pty");
        }

        ShortcutInfo info = new ShortcutInfo();
        info.setKey(strKey);
        info.setVersion(ver);

        JSONObject contentJO = new JSONObject();
        try {
            contentJO.put("name", strAddr);
            contentJO.put("locx", String.valueOf(x));
            contentJO.put("locy", String.valueOf(y));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Content stays empty when either stored value is empty or the caller asked for delete
        // info, but the key and version are still kept. For example, forHome(true) yields key
        // "home", the stored version and an empty content object.
        if (TextUtils.isEmpty(strAddr) || TextUtils.isEmpty(strGeo) || forDeleteInfo) {
            info.setContent(new JSONObject());
        } else {
            info.setContent(contentJO);
        }

        return info;
    }

    public ShortcutAddressManager.AddressItem toAddressItem() {
        // This fallback with empty strings is returned when content lacks a name or coordinates,
        // or when the name is empty.
        ShortcutAddressManager.AddressItem addrItem = new ShortcutAddressManager.AddressItem("", "");
        try {
            String strAddr = content.getString("name");
            // Android's org.json getDouble also parses the numeric strings that fillContent and
            // loadByType store.
            Double x = content.getDouble("locx");
            Double y = content.getDouble("locy");
            Point pt = new Point(x, y);
            String strGeo = GeoUtils.pointToGeoString(pt);
            if (!TextUtils.isEmpty(strAddr)) {
                addrItem = new ShortcutAddressManager.AddressItem(strAddr, strGeo);
            }
        } catch (JSONException e) {
        }

        return addrItem;
    }

    /**
     * parse Json
     *
     * @param strArg jsonString
     * @return parsed info
     */
    public static ShortcutInfo fromJson(String strArg) {
        ShortcutInfo data = new ShortcutInfo();
        try {
            JSONObject jsonObj = new JSONObject(strArg);
            // A missing "key" or "content" throws and is caught, which leaves the defaults: key
            // "", version 0 and empty content.
            if (!TextUtils.isEmpty(jsonObj.getString("key")) && jsonObj.getJSONObject("content") != null) {
                data.setKey(jsonObj.getString("key"));
                // A missing or non-numeric "ver" throws after the key is already set, so the
                // result keeps that key with version 0 and empty content.
                data.setVersion(jsonObj.getLong("ver"));
                data.setContent(jsonObj.getJSONObject("content"));
            } else {
                data.setKey("");
                data.setVersion(0);
                data.setContent(new JSONObject());
            }
        } catch (JSONException e) {
        }

        return data;
    }

    /**
     * @param lsInfos
     * @return highest version
     */
    public static long maxVersion(List<ShortcutInfo> lsInfos) {
        // Starting at 0 means an empty list, or one holding only zero or negative versions, gives
        // 0. For example, versions 3, 7 and 5 give 7.
        long version = 0;
        for (ShortcutInfo info : lsInfos) {
            if (info.getVersion() > version)
                version = info.getVersion();
        }

        return version;
    }

}
