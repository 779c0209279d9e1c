package com.baidu.android.common.util;

import android.content.Context;

import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * Stand-in for the device-identity SDK's CommonParam: the CUID of this install, which the app
 * itself keeps (SysOSAPIv2).
 */
public class CommonParam {
    public static String getCUID(Context context) {
        return SysOSAPIv2.getInstance().getCuid();
    }
}
