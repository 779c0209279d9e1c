/*
 * Singleton that reads device, screen and app facts through the context from AppContext and packs
 * them into request parameters. The cuid and versionName are looked up once and then cached in
 * fields under the instance lock. bduid is held only in memory and is set through updateBduid.
 * getPhoneInfoBundle gathers every value into a Bundle, and getPhoneInfoUrl turns selected keys of
 * that Bundle into an encoded query suffix.
 */
package com.baidu.platform.comapi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.baidu.platform.comapi.AppContext;

import java.io.File;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 设备与系统信息：屏幕、版本、设备标识（cuid）、输出目录，以及随请求附带的手机信息参数。
 */
public class SysOSAPIv2 {

    private static final SysOSAPIv2 INSTANCE = new SysOSAPIv2();
    private static final String CHANNEL = "default";

    private String cuid;
    private String bduid = "";
    private String versionName;

    public static SysOSAPIv2 getInstance() {
        return INSTANCE;
    }

    private SysOSAPIv2() {
    }

    private static Context context() {
        return AppContext.getContext();
    }

    /**
     * Calling this early does the preference and package lookups once, so later getters return
     * cached values.
     */
    public synchronized void init() {
        getCuid();
        getVersionName();
    }

    private DisplayMetrics metrics() {
        Context ctx = context();
        // Without a context or resources, default DisplayMetrics are returned, so the screen
        // getters do not fail for that reason.
        if (ctx == null || ctx.getResources() == null) {
            DisplayMetrics dm = new DisplayMetrics();
            dm.setToDefaults();
            return dm;
        }
        return ctx.getResources().getDisplayMetrics();
    }

    public float getDensity() {
        return metrics().density;
    }

    public int getDensityDpi() {
        return metrics().densityDpi;
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * 设备标识，首次使用时生成并保存。
     */
    public synchronized String getCuid() {
        if (cuid == null) {
            // Unlike metrics, this needs a context. The id is kept under key cuid in the private
            // preferences file sysosapi, so it survives restarts.
            SharedPreferences sp = context().getSharedPreferences("sysosapi", Context.MODE_PRIVATE);
            cuid = sp.getString("cuid", null);
            if (cuid == null) {
                // A random UUID with the dashes removed and upper-cased: 32 hex characters.
                cuid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                // commit writes synchronously, so the id is stored before it is returned.
                sp.edit().putString("cuid", cuid).commit();
            }
        }
        return cuid;
    }

    public synchronized void updateBduid(String uid) {
        // null is stored as empty text, so the Bundle and the URL always carry a string.
        bduid = uid == null ? "" : uid;
    }

    public String getChannel() {
        return CHANNEL;
    }

    public synchronized String getVersionName() {
        if (versionName == null) {
            try {
                Context ctx = context();
                versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (Exception e) {
                versionName = null;
            }
            // On failure the field stays null and empty text is returned, so the lookup is tried
            // again on the next call; a name that is found is cached.
            if (versionName == null) {
                return "";
            }
        }
        return versionName;
    }

    public String getOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getPhoneType() {
        return Build.MODEL;
    }

    public String getNetType() {
        return NetworkUtil.getCurrentNetMode(context());
    }

    public String getSdcardPath() {
        File dir = Environment.getExternalStorageDirectory();
        // Falls back to the app's output directory when external storage gives no directory.
        return dir == null ? getOutputDirPath() : dir.getAbsolutePath();
    }

    /**
     * 应用的数据输出目录。
     */
    public String getOutputDirPath() {
        File dir = new File(context().getFilesDir(), "BaiduMap");
        // Creates the directory when needed; the path is returned whether or not creation
        // succeeded.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 应用的缓存目录。
     */
    public String getOutputCache() {
        File dir = new File(context().getCacheDir(), "BaiduMap");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * 手机信息：mb 机型，os 系统，sv 软件版本，ov 系统版本，net 网络，cuid，bduid，channel，dpi_x，dpi_y。
     */
    public Bundle getPhoneInfoBundle() {
        Bundle b = new Bundle();
        DisplayMetrics dm = metrics();
        b.putString("mb", getPhoneType());
        b.putString("os", "android");
        b.putString("sv", getVersionName());
        b.putString("ov", getOSVersion());
        b.putString("net", getNetType());
        b.putString("cuid", getCuid());
        // Read under the lock because updateBduid writes it under the same lock; getCuid and
        // getVersionName take the lock themselves.
        synchronized (this) {
            b.putString("bduid", bduid);
        }
        b.putString("channel", getChannel());
        // Float dpi values are truncated, so 320.8 becomes 320.
        b.putInt("dpi_x", (int) dm.xdpi);
        b.putInt("dpi_y", (int) dm.ydpi);
        return b;
    }

    /**
     * 以 "&key=value" 的形式拼接手机信息，值经过 URL 编码。
     */
    public String getPhoneInfoUrl() {
        Bundle b = getPhoneInfoBundle();
        StringBuilder sb = new StringBuilder();
        // Fixed key order; the two dpi values are left out here and joined into one dpi pair
        // below.
        for (String key : new String[]{"mb", "os", "sv", "ov", "net", "cuid", "bduid", "channel"}) {
            sb.append('&').append(key).append('=').append(encode(b.getString(key)));
        }
        // For dpi_x 320 and dpi_y 240 this appends &dpi=%28320%2C240%29, the encoded form of
        // (320,240).
        sb.append("&dpi=").append(encode("(" + b.getInt("dpi_x") + "," + b.getInt("dpi_y") + ")"));
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // UTF-8 URL encoding turns a space into + and null into empty text.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
