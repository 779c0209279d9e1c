/*
 * Static helpers for SDK metadata and small utilities: a user-agent string combining fixed SDK
 * identifiers with the device's Android API level, the host app's package name and version code,
 * quiet closing of streams, and a bounded latch wait.
 */
package com.alrirex._internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SdkInfo {
    public static String version;
    public static int build;
    public static String name;


    public static String userAgent() {
        // Locale.US keeps number formatting stable; e.g. on API level 30 the string ends with
        // "Android 30".
        return String.format(Locale.US, "%s; %s-%d; %s; Android %d",
                "alrirex-android-sdk", "1.3.3-124-beta",
                124, "release", Build.VERSION.SDK_INT);
    }

    /**
     * Gets the {@code packageName;versionCode} pair of the application that is using
     * the SDK.
     */
    public static String appInfo(Context context) {
        // Returned unchanged when the package lookup throws anything, so callers get a string
        // either way.
        String info = "n/a";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            info = packageInfo.packageName + ";" + packageInfo.versionCode;
        } catch (Throwable ignored) {
        }
        return info;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException from close is swallowed; other exceptions still propagate.
                closeable.close();
            } catch (IOException ignore) {
                // ignore
            }
        }
    }

    public static boolean awaitLatch(CountDownLatch latch, TimeUnit timeUnit) {
        try {
            // Waits at most 3 units of timeUnit and ignores await's result, so true means finished
            // or timed out and false only means interrupted.
            latch.await(3, timeUnit);
            return true;
        } catch (InterruptedException ignore) {
            return false;
        }
    }

}
