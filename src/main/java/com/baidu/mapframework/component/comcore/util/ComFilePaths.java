/*
 * Builds the file locations for component packages under the app's internal files directory: zip
 * archives in an install or temporary install folder, and a separate running folder. Archive names
 * join a component id and version with an underscore.
 */
package com.baidu.mapframework.component.comcore.util;

import android.content.Context;

import java.io.File;

public class ComFilePaths {
    static final String RUNNING_DIR_NAME = "comps";
    static final String INSTALL_DIR_NAME = "coms_install";
    static final String TEMP_INSTALL_DIR_NAME = "coms_install_temp";

    public static final String SDCARD_INSTALL_DIR = "/sdcard/BaiduMap/coms_install/";
    public static final String SDCARD_COMS_DIR = "/sdcard/BaiduMap/coms/";

    /**
     * Example: id "map" and version "1.2" give <filesDir>/coms_install_temp/map_1.2.zip.
     * ComModelUtils.parseComIdFromZip and parseVersionFromZip split this id_version.zip shape back
     * apart.
     */
    public static String getTempInstallZipPath(Context ctx, String comId, String version) {
        return ctx.getFilesDir().getPath()
                + File.separator + TEMP_INSTALL_DIR_NAME + File.separator + comId + "_" + version + ".zip";
    }

    public static String getInstallZipPath(Context ctx, String comId, String version) {
        return ctx.getFilesDir().getPath()
                + File.separator + INSTALL_DIR_NAME + File.separator + comId + "_" + version + ".zip";
    }

    public static String buildVersionedName(String comId, String version) {
        return comId + "_" + version;
    }

    /**
     * Directory paths end with a separator, so callers can append a file name directly.
     */
    public static String getInstallDir(Context ctx) {
        return ctx.getFilesDir().getPath()
                + File.separator + INSTALL_DIR_NAME + File.separator;
    }

    public static String getRunningDir(Context ctx) {
        return ctx.getFilesDir().getPath()
                + File.separator + RUNNING_DIR_NAME + File.separator;
    }
}
