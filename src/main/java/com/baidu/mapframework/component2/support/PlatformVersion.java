package com.baidu.mapframework.component2.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.config.Preferences;

/**
 * Version of the app that carries the component platform and its built-in components, and
 * comparison of dotted version strings.
 */
public class PlatformVersion {

    private static final String PREFERENCE_NAME = "com_platform_preference";
    private static final String VERSION_KEY = "platform_version";

    public enum VersionState {
        /** No version was recorded before: first start. */
        NEW,
        SAME,
        /** The app was replaced by another version since the last start. */
        CHANGED
    }

    private final VersionState versionState;

    /**
     * Compares the running version with the one recorded at the last start, and records it.
     */
    public PlatformVersion(Context context) {
        Preferences preferences = Preferences.build(context, PREFERENCE_NAME);
        String last = preferences.getString(VERSION_KEY, "");
        String current = getVersionInfo().second;
        if (TextUtils.isEmpty(last)) {
            versionState = VersionState.NEW;
        } else if (TextUtils.equals(last, current)) {
            versionState = VersionState.SAME;
        } else {
            versionState = VersionState.CHANGED;
        }
        if (versionState != VersionState.SAME) {
            preferences.putString(VERSION_KEY, current);
        }
    }

    public VersionState getVersionState() {
        return versionState;
    }

    /**
     * The app's version code and version name; (0, "0.0.0") when they can not be read.
     */
    public static Pair<Integer, String> getVersionInfo() {
        try {
            Context context = AppContext.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String name = TextUtils.isEmpty(info.versionName) ? "0.0.0" : info.versionName;
            return new Pair<>(info.versionCode, name);
        } catch (Exception e) {
            return new Pair<>(0, "0.0.0");
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9"; a missing
     * part counts as 0 and a null version is older than any other.
     *
     * @return negative, zero or positive as version is older, equal or newer than another
     */
    public static int compare(String version, String another) {
        if (version == null || another == null) {
            return version == null ? (another == null ? 0 : -1) : 1;
        }
        String[] a = version.split("\\.");
        String[] b = another.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    public static int compareVersions(String version, String another) {
        return compare(version, another);
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
