package com.baidu.baidumaps.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: the activity's onRequestPermissionsResult gets the answer under the
 * request code.
 */
public class PermissionHelper {

    /**
     * Returns true when all permissions are granted; else requests the missing ones under
     * requestCode and returns false.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null) {
            return true;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        request(activity, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    public static void request(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
