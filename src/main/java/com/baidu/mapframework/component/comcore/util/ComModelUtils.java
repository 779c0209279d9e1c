/*
 * Helpers for component packages: comparing dotted version strings, recovering the id and version
 * from a zip name shaped like id_version.zip, and deleting a component's archive and unpacked
 * files. Each deletion is tried twice. The first failure is logged, and the second is reported
 * through ComReporter before false is returned.
 */
package com.baidu.mapframework.component.comcore.util;

import android.text.TextUtils;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.platform.comapi.util.Logger;

public class ComModelUtils {

    /**
     * Returns true when localVer sorts below newVer. It compares dot-separated numeric fields from
     * left to right over the shorter length, e.g. local "1.2" against new "1.10" gives 2 - 10 < 0,
     * so true. A non-numeric field in the compared range returns false.
     */
    public static boolean isLocalVersionOlder(String newVer, String localVer) {
        String[] localVersions = localVer.split("\\.");
        String[] remoteVersions = newVer.split("\\.");
        if (localVersions == null || remoteVersions == null) {
            return false;
        }

        int level = localVersions.length < remoteVersions.length ? localVersions.length : remoteVersions.length;

        for (int i = 0; i < level; i++) {
            int localNum = 0;
            int remoteNum = 0;

            try {
                localNum = Integer.parseInt(localVersions[i]);
                remoteNum = Integer.parseInt(remoteVersions[i]);
            } catch (NumberFormatException nfe) {
                return false;
            }

            int diff = localNum - remoteNum;

            if (diff < 0) {
                return true;
            }

            if (diff > 0) {
                return false;
            }
        }

        // When all shared fields are equal, the local version is older only if it has fewer
        // fields, so "1.2" is older than "1.2.0" but not the reverse.
        if (localVersions.length < remoteVersions.length) {
            return true;
        }

        return false;
    }

    public static String parseVersionFromZip(String zippedName) {
        String version = null;
        if (!TextUtils.isEmpty(zippedName)) {
            // Splits at the first underscore and the first ".zip", so "map_1.2.zip" yields "1.2"
            // and "a_b_1.2.zip" yields "b_1.2".
            int start = zippedName.indexOf("_");
            int end = zippedName.indexOf(".zip");
            if (start != -1 && end != -1 && (start + 1) < zippedName.length()) {
                version = zippedName.substring(start + 1, end);
            }
        }
        return version;
    }

    public static String parseComIdFromZip(String zippedName) {
        String comId = null;
        if (!TextUtils.isEmpty(zippedName)) {
            // Takes everything before the first underscore, so "map_1.2.zip" gives "map". A name
            // without an underscore gives null.
            int end = zippedName.indexOf("_");
            if (end != -1) {
                comId = zippedName.substring(0, end);
            }
        }
        return comId;
    }

    public static boolean deleteZipFile(String zipPath) {
        if (!ComFileUtil.deleteFile(zipPath)) {
            Logger.log("del comModel zip failed, try again: " + zipPath);
            if (!ComFileUtil.deleteFile(zipPath)) {
                ComReporter.reportWhere("delComZip", "del comModel zip try again failed " + zipPath);
                return false;
            }
        }
        Logger.log("del old comModel zip success : " + zipPath);
        return true;
    }

    public static boolean deleteExecuteFiles(String runningDir) {
        if (!ComFileUtil.deleteDirectory(runningDir)) {
            Logger.log("del comModel zip failed, try again: " + runningDir);
            if (!ComFileUtil.deleteDirectory(runningDir)) {
                ComReporter.reportWhere("delComExecuteFiles", "del  execute files try again failed " + runningDir);
                return false;
            }
        }
        Logger.log("del old comModel zip success : " + runningDir);
        return true;
    }

    /**
     * Attempts both deletions even when the first fails, and returns true only if both succeed. A
     * null model returns false without touching any files.
     */
    public static boolean deleteComModel(ComModel model) {
        boolean result = true;
        if (model == null) {
            return false;
        }

        String zipFile = model.zippedFilePath;
        if (!deleteZipFile(zipFile)) {
            result = false;
        }

        String runningDir = model.executeFilePath;
        if (!deleteExecuteFiles(runningDir)) {
            result = false;
        }
        return result;
    }

}
