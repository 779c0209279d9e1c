/*
 * Static checks of the runtime environment. They test whether the first signing signature hashes
 * to the expected value, whether the app is flagged debuggable, whether a debugger is attached,
 * and whether Build fields match common emulator values. The methods are independent, and
 * debugLogging only adds log output.
 */
package com.baidu.mapframework.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.baidu.platform.comapi.util.Logger;

public class SecurityChecker {
    private static int expectedSignatureHash = 621133959;
    private static boolean debugLogging = false;

    public static boolean isSignatureValid(Context ctx) {
        return checkSignature(ctx);
    }

    private static boolean checkSignature(Context ctx) {
        int hash = computeSignatureHash(ctx);
        return hash == expectedSignatureHash;
    }

    /**
     * Only the first signature is hashed. Any failure, such as unreadable package info, is
     * swallowed and leaves the hash at 0, so the check fails unless the expected value is 0.
     */
    private static int computeSignatureHash(Context ctx) {
        PackageManager pkgManager = ctx.getPackageManager();
        int hash = 0;
        try {
            PackageInfo packInfo = pkgManager.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            hash = packInfo.signatures[0].hashCode();
        } catch (Exception e) {
            //ignore
        }
        return hash;
    }

    public static boolean isDebuggable(Context ctx) {
        boolean debuggable = ((ctx.getApplicationInfo().flags &
                 ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        return debuggable;
    }

    public static boolean isDebuggerAttached() {
        if (debugLogging) {
            Logger.d("Verify", "isDebuggerConnected:" + Debug.isDebuggerConnected());
        }
        return Debug.isDebuggerConnected();
    }
    public static boolean isEmulator() {
        if (debugLogging) {
            String info = "model:" + android.os.Build.MODEL + " brand:" + android.os.Build.BRAND
                    + " product:"+ android.os.Build.PRODUCT + " device:"
                    + android.os.Build.DEVICE + " tags:" + android.os.Build.TAGS;
            Logger.d("Verify", info);
        }
        // Comparisons ignore case, and any single match among the listed MODEL, PRODUCT and DEVICE
        // values returns true.
        return android.os.Build.MODEL.equalsIgnoreCase("sdk")
                || android.os.Build.MODEL.equalsIgnoreCase("google_sdk")
                || android.os.Build.PRODUCT.equalsIgnoreCase("sdk")
                || android.os.Build.DEVICE.equalsIgnoreCase("generic")
                || android.os.Build.PRODUCT.equalsIgnoreCase("vbox86p");
    }

}
