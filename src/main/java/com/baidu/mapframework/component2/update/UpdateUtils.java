/*
 * Shared helpers for the update flow: HTTP client timeouts and retries, the device statistics
 * query string added to the list URL, the broadcast announcing installed components, and a
 * background-update policy kept in SharedPreferences. The policy stores when the app was last seen
 * in the foreground, when an update pass last started, and how many passes started that day.
 * recordForegroundTime and recordStartUpdate write these values, and shouldStartBackgroundUpdate
 * reads them together with the Wi-Fi state and the enabled flag.
 */
package com.baidu.mapframework.component2.update;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.baidu.baidumaps.BaiduMapApplication;
import com.baidu.mapframework.commonlib.utils.ProcessUtil;
import com.baidu.mapframework.component2.ComConfig;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.NetworkUtil;
import com.baidu.platform.comapi.util.SysOSAPIv2;
import com.baidu.platform.comjni.tools.JNITools;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;

public class UpdateUtils implements ComConfig {
    /**
     * Highest execution count for which the retry handler still asks for another attempt.
     */
    public static final int RETRY_LIMIT = 2;
    /**
     * Used for both the connect timeout and the socket read timeout, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    private static final long ONE_SECOND_MS = 1000;
    private static final long ONE_MINUTE_MS = 60000;
    private static final long ONE_HOUR_MS = 3600000;

    //for background update
    private static final String CONFIG_PREFS_NAME = "com_background_update_config";
    private static final String KEY_FOREGROUND_TIME = "map_on_foreground_time";
    private static final String KEY_START_UPDATE_TIME = "start_update_time";
    private static final String KEY_START_UPDATE_COUNT = "start_update_count";
    /**
     * 30 minutes, that is 1,800,000 ms.
     */
    private static final long MIN_UPDATE_INTERVAL_MS = 30 * 60 * 1000; //组件更新的最小时间间隔
    private static final int MAX_UPDATES_PER_DAY = 2;
    /**
     * 6 hours, that is 21,600,000 ms.
     */
    private static final long FOREGROUND_WINDOW_MS = 6 * 60 * 60 * 1000; //地图退到后台的有效窗口期
    /**
     * Loaded once in the static initializer; every policy method reads this instance.
     */
    private static SharedPreferences prefs;
    private static final String TAG = UpdateUtils.class.getCanonicalName();

    static {
        // Runs on first use of the class, so AppContext must already hold a context by then.
        UpdateUtils.initPrefs();
    }

    private static void initPrefs() {
        if (prefs == null) {
            // From API 11, MODE_MULTI_PROCESS is used so that values written by one process of the
            // app are seen when another process reads the file.
            if (Build.VERSION.SDK_INT >= 11) {
                prefs = AppContext.getContext().getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_MULTI_PROCESS);
            }else {
                prefs = AppContext.getContext().getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
            }
        }
    }

    public static boolean isAppInForeground() {
        Context context = AppContext.getContext();
        if(context == null) {
            return false;
        }
        // The context check only guards against an uninitialised app; the answer itself comes from
        // the application's isForeground flag.
        return BaiduMapApplication.isForeground;
    }

    public static void sendUpdateBroadcast(Context context, List<ComInfo> updated) {
        if(context==null || updated==null || updated.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (ComInfo comInfo : updated) {
            // Each component becomes one JSON object in the array carried by the update_coms
            // extra.
            array.put(comInfo.toJson());
        }
        String updateComsJsonString = array.toString();

        final Intent downLoadReturn = new Intent();
        downLoadReturn.putExtra("update_coms", updateComsJsonString);
        downLoadReturn.setAction("com.baidu.mapframework.component2.DOWNLOAD");
        context.sendBroadcast(downLoadReturn);
    }

    public static String buildStatParams() {
        final Bundle phoneInfo = SysOSAPIv2.getInstance().getPhoneInfoBundle();
        if (phoneInfo == null) {
            // Without phone info the list URL carries no device parameters at all.
            return "";
        }

        final int dpi_x = phoneInfo.getInt("dpi_x", 0);
        final int dpi_y = phoneInfo.getInt("dpi_y", 0);
        final int screen_x = SysOSAPIv2.getInstance().getScreenWidth();
        final int screen_y = SysOSAPIv2.getInstance().getScreenHeight();

        final String screen = String.format("(%d,%d)", screen_x, screen_y);
        final String dpi = String.format("(%d,%d)", dpi_x, dpi_y);
        final String ver = String.valueOf(1);
        // Whole seconds since the epoch with a fixed six-digit fraction; for example, 12345678 ms
        // becomes "12345.000000".
        final String ctm = String.valueOf(System.currentTimeMillis() / ONE_SECOND_MS) + (".000000");

        final StringBuilder sb = new StringBuilder();

        // Each optional field is appended only when the bundle has its key, as &name=value with
        // the value URL-encoded.
        if (phoneInfo.containsKey("mb")) {
            sb.append("&" + JNITools.UrlEncode("mb") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(phoneInfo, "mb", "")));
        }
        if (phoneInfo.containsKey("os")) {
            sb.append("&" + JNITools.UrlEncode("os") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(phoneInfo, "os", "")));
        }
        if (phoneInfo.containsKey("sv")) {
            sb.append("&" + JNITools.UrlEncode("sv") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(phoneInfo, "sv", "")));
        }
        if (phoneInfo.containsKey("net")) {
            sb.append("&" + JNITools.UrlEncode("net") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(phoneInfo, "net", "")));
        }
        if (phoneInfo.containsKey("resid")) {
            sb.append("&" + JNITools.UrlEncode("resid") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(phoneInfo, "resid", "")));
        }
        if (phoneInfo.containsKey("cuid")) {
            sb.append("&" + JNITools.UrlEncode("cuid") + "=");
            sb.append(JNITools.UrlEncode(getBundleString(phoneInfo, "cuid", "")));
        }

        // bduid is always added with an empty value, and channel, when present, follows it;
        // bduidSB refers to the same builder as sb.
        StringBuilder bduidSB = sb.append("&" + JNITools.UrlEncode("bduid") + "=");
        if (phoneInfo.containsKey("channel")) {
            bduidSB = sb.append("&" + JNITools.UrlEncode("channel") + "=");
            bduidSB.append(JNITools.UrlEncode(getBundleString(phoneInfo, "channel", "")));
        }

        sb.append("&" + JNITools.UrlEncode("screen") + "=");
        sb.append(JNITools.UrlEncode(screen));
        sb.append("&" + JNITools.UrlEncode("dpi") + "=");
        sb.append(JNITools.UrlEncode(dpi));
        sb.append("&" + JNITools.UrlEncode("ver") + "=");
        sb.append(JNITools.UrlEncode(ver));
        sb.append("&" + JNITools.UrlEncode("ctm") + "=");
        sb.append(JNITools.UrlEncode(ctm));
        // The stat_exc name is appended without encoding, while its value is encoded like the
        // others.
        sb.append("&" + "stat_exc" + "=");
        sb.append(JNITools.UrlEncode("dau"));

        return sb.toString();
    }

    private static String getBundleString(Bundle bundle, String key, String defaultValue) {
        String value = bundle.getString(key);
        // A key that is missing or holds a non-string value falls back to defaultValue, since
        // Bundle.getString returns null then.
        return value != null ? value : defaultValue;
    }

    /**
     * 后台更新逻辑：
     * 记录前台的情况
     */
    public static void recordForegroundTime() {
        boolean isMainProcess = ProcessUtil.isMainProcess(AppContext.getContext());
        // Only the main process records foreground time, so other processes never move the
        // six-hour window.
        if (!isMainProcess) {
            return;
        }
        prefs.edit().putLong(KEY_FOREGROUND_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * 记录组件更新的次数和时间
     */
    public static void recordStartUpdate() {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        long lastUpdateTime = prefs.getLong(KEY_START_UPDATE_TIME, -1);
        int updateCount = prefs.getInt(KEY_START_UPDATE_COUNT, 0);
        // A missing record (-1) or one from before today's start resets the count to 1; otherwise
        // it is incremented, so a second start today raises it from 1 to 2.
        if (lastUpdateTime < getTodayStartMillis()) {
            prefsEditor.putInt(KEY_START_UPDATE_COUNT, 1);
        } else {
            prefsEditor.putInt(KEY_START_UPDATE_COUNT, updateCount + 1);
        }
        prefsEditor.putLong(KEY_START_UPDATE_TIME, System.currentTimeMillis());
        prefsEditor.commit();
    }

    private static long getTodayStartMillis() {
        Date d = new Date(System.currentTimeMillis());
        // Subtracts the local hours, minutes and seconds from now but keeps the milliseconds: at
        // 14:05:30.250 the result is 00:00:00.250 today.
        return System.currentTimeMillis() - d.getHours() * ONE_HOUR_MS - d.getMinutes() * ONE_MINUTE_MS - d.getSeconds()
                * ONE_SECOND_MS;
    }

    /**
     * 判断是否可以进行后台更新
     */
    public static boolean shouldStartBackgroundUpdate() {
        // All five checks must pass: Wi-Fi, the enabled flag, the daily count, the interval since
        // the last start, and a recent foreground time.
        boolean isWifi = NetworkUtil.isWifiConnected(AppContext.getContext());
        if(!isWifi) { // not wifi, no
            return false;
        }

        boolean isEnable = isBackgroundUpdateEnabled();
        if (!isEnable) {
            // disabled, no
            return false;
        }

        int updateCount = prefs.getInt(KEY_START_UPDATE_COUNT, 0);
        // With MAX_UPDATES_PER_DAY at 2, a stored count of 2 or more refuses.
        if (updateCount >= MAX_UPDATES_PER_DAY) {
            return false;
        }

        long lastUpdateTime = prefs.getLong(KEY_START_UPDATE_TIME, -1);
        // With no record, the default -1 makes the difference far above 30 minutes, so the check
        // passes; a start 20 minutes ago gives 1,200,000 < 1,800,000 and refuses.
        if (System.currentTimeMillis() - lastUpdateTime < MIN_UPDATE_INTERVAL_MS) {
            return false;
        }

        long foregroundTime = prefs.getLong(KEY_FOREGROUND_TIME, -1);
        // With no foreground record, the default -1 makes the gap exceed six hours, so this passes
        // only if recordForegroundTime ran within the last 21,600,000 ms.
        if (System.currentTimeMillis() - foregroundTime > FOREGROUND_WINDOW_MS) {
            return false;
        }

        return true;
    }

    public static boolean isBackgroundUpdateEnabled() {
        // Defaults to false, so background updates stay off until setBackgroundUpdateEnabled(true)
        // is called.
        return prefs.getBoolean("background_update", false);
    }

    public static void setBackgroundUpdateEnabled(boolean enable) {
        prefs.edit().putBoolean("background_update", enable).commit();
    }

    public static boolean isFlowUpdateEnabled() {
        return prefs.getBoolean("flow_update", false);
    }

    public static void setFlowUpdateEnabled(boolean enable) {
        prefs.edit().putBoolean("flow_update", enable).commit();
    }

    public static void configureHttpClient(DefaultHttpClient httpClient) {
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MS);
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MS);

        httpClient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {
            @Override
            public boolean retryRequest(IOException e, int i, HttpContext httpContext) {
                // i is the execution count so far; returning true for counts 1 and 2 allows up to
                // three attempts, whatever the IOException.
                if (i <= RETRY_LIMIT) {
                    return true;
                }
                return false;
            }
        });
    }

}
