/*
 * Copies the given fields and adds the common device, account and time fields plus a sign over
 * them all, leaving the caller's map untouched.
 */
package com.baidu.baidumaps.ugc.usercenter.util;

import com.baidu.baidumaps.common.network.RequestSigner;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.HashMap;

/**
 * The POI service's form: the fields given, the device and account, a time stamp and the sign.
 */
public class RequestParamsBuilder {

    public static HashMap<String, String> build(HashMap<String, String> fields) {
        // The fixed keys put below override any same-named field passed in.
        HashMap<String, String> params = new HashMap<String, String>(fields);
        params.put("from", "mapandroid");
        params.put("bduss", UserAccount.getInstance().getBduss());
        params.put("cuid", SysOSAPIv2.getInstance().getCuid());
        params.put("os", "android");
        params.put("sv", SysOSAPIv2.getInstance().getVersionName());
        // Seconds since the epoch.
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // Put last, so the map being signed already holds every other field.
        params.put("sign", RequestSigner.sign(params));
        return params;
    }
}
