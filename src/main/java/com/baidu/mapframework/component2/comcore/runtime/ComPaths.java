/*
 * Builds the two filesystem paths a component needs before its code can be loaded. The first is a
 * per-id, per-version folder under the app cache for optimized dex output. The second is an
 * optional native-library folder inside the unpacked component.
 */
package com.baidu.mapframework.component2.comcore.runtime;

import android.text.TextUtils;

import com.baidu.android.cpufeatures.CPUFeatures;
import com.baidu.mapframework.component2.comcore.provider.ComInfo;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.util.Logger;

import java.io.File;

public class ComPaths {

    private static final String TAG = ComPaths.class.getName();

    public static String buildDexOptPath(ComInfo comInfo) {
        Logger.debug(TAG, "buildDexOptPath " + comInfo);
        // For example, id "nav" and version "3" give <cacheDir>/nav/3, so each version gets its
        // own dex output folder.
        return AppContext.getContext().getCacheDir().getAbsolutePath()
                + File.separator + comInfo.id + File.separator + comInfo.version;
    }

    public static String buildLibPath(ComInfo comInfo) {
        Logger.debug(TAG, "buildLibPath " + comInfo.getLibPath());

        // This stays null when the component declares no lib path, and DexLoader then receives a
        // null library path.
        String libPath = null;
        if (!TextUtils.isEmpty(comInfo.getLibPath())) {
            libPath = comInfo.unzipPath + File.separator + comInfo.getLibPath();
            // On an ARM-family CPU, the "armeabi" subfolder is appended. Other families use the
            // lib path as it is.
            if (CPUFeatures.getCpuFamily().equals("ARM")) {
                libPath = libPath + File.separator + "armeabi";
            }
        }
        return libPath;
    }

}
