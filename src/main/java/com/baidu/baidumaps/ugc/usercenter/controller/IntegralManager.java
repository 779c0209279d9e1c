/*
 * Singleton that fetches the user's points total for the user center, using one shared
 * AsyncHttpClient with a 30-second timeout and one UserCenterHeader that getModel exposes.
 * requestIntegral cancels whatever that client still has pending, then posts the fields built by
 * buildParams to the points endpoint, with the response going to the caller's IntegralModel.
 * buildParams is static and works without the instance: it collects account, device, app-version,
 * timestamp, phone-info and location fields, then adds a signature over all of them as the last
 * step.
 */
package com.baidu.baidumaps.ugc.usercenter.controller;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidumaps.common.network.RequestSigner;
import com.baidu.baidumaps.ugc.usercenter.manager.IntegralModel;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterHeader;
import com.baidu.baidumaps.ugc.usercenter.util.PhoneInfoParser;
import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.RequestParams;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.net.URLDecoder;
import java.util.HashMap;

public class IntegralManager {

    /**
     * Static, but it is only assigned in the private constructor, which the holder runs once.
     */
    private static AsyncHttpClient httpClient;
    private UserCenterHeader model = null;

    private IntegralManager() {
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(30 * 1000);
        model = new UserCenterHeader();
    }

    public static IntegralManager getInstance() {
        // Holder idiom: the instance, and with it the client, is created on the first call, and
        // JVM class initialization makes that creation happen once.
        return InstanceHolder.instance;
    }

    /**
     * 获取个人中心头部个人积分接口
     *
     * @param context Context
     * @param handler 请求回调
     */
    public void requestIntegral(Context context, IntegralModel handler) {
        // Cancels every request still pending on the shared client, not only earlier points
        // requests, so a slow earlier response cannot reach its handler after a newer request has
        // been made.
        httpClient.cancelAllRequests(true);
        HashMap<String, String> params = buildParams();
        RequestParams requestParams = new RequestParams(params);
        httpClient.post(context,
                "http://i.maps.example/api/v1/integral/getIntegral",
                requestParams, handler);
    }

    /**
     * 构建网络接口的参数
     */
    public static HashMap<String, String> buildParams() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("from", "mapandroid");
        // 是否登录
        paramMap.put("sysbduss", UserAccount.getInstance().getBduss());
        // 手机型号
        paramMap.put("sysdevicename", SysOSAPIv2.getInstance().getPhoneType());
        // android
        paramMap.put("sysdevicesystem", "android");
        // 系统版本
        paramMap.put("sysdeviceversion", SysOSAPIv2.getInstance().getOSVersion());
        // 固定传值
        paramMap.put("sysproductname", "map");
        // appVersion
        paramMap.put("sysproductversion", SysOSAPIv2.getInstance().getVersionName());
        // Unix时间戳 秒
        paramMap.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // If the phone-info string can't be read, decoded or parsed, only cuid is added in place
        // of the parsed fields.
        try {
            String phoneInfoUrl = SysOSAPIv2.getInstance().getPhoneInfoUrl();
            String decodePhoneinfoUrl = URLDecoder.decode(phoneInfoUrl, "UTF-8");
            paramMap.putAll(PhoneInfoParser.parse(decodePhoneinfoUrl));
        } catch (Exception e) {
            paramMap.put("cuid", SysOSAPIv2.getInstance().getCuid());
        }
        LocationManager.LocData currentLoc = LocationManager.getInstance().getCurLocation(null);
        String loc = String.valueOf(currentLoc.longitude) + "," + String.valueOf(currentLoc.latitude);
        if (!TextUtils.isEmpty(loc)) {
            paramMap.put("position", loc);
        } else {
            paramMap.put("position", "");
        }
        // The signature covers every entry put before this line, so it must stay last; a field
        // added after it would not be signed.
        paramMap.put("sign", RequestSigner.sign(paramMap));
        return paramMap;
    }

    public UserCenterHeader getModel() {
        return model;
    }

    private static class InstanceHolder {
        /**
         * Built when InstanceHolder is first touched, which happens only inside getInstance.
         */
        final static IntegralManager instance = new IntegralManager();
    }

}
