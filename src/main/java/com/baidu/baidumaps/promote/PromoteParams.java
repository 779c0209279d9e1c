/*
 * Static getters that read location, city and device details afresh on each call, with nothing
 * cached. The location getters cast the current point's coordinates to int, dropping any fraction,
 * and return 0 when the location is not valid.
 */
package com.baidu.baidumaps.promote;

import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.location.LocationManager;
import com.baidu.platform.comapi.util.SysOSAPIv2;

/**
 * What promotion web pages are told about the user's place and device.
 */
public class PromoteParams {

    /** The located point's x (Mercator), 0 without a location. */
    public static int getLocX() {
        // Validity is checked before getCurLocation is read, so having no fix yields 0.
        return LocationManager.getInstance().isLocationValid()
                ? (int) LocationManager.getInstance().getCurLocation(null).longitude : 0;
    }

    public static int getLocY() {
        return LocationManager.getInstance().isLocationValid()
                ? (int) LocationManager.getInstance().getCurLocation(null).latitude : 0;
    }

    public static int getCityCode() {
        return GlobalConfig.getInstance().getLastLocationCityCode();
    }

    public static String getOs() {
        return "android";
    }

    public static String getMb() {
        return SysOSAPIv2.getInstance().getPhoneType();
    }

    public static String getOv() {
        return SysOSAPIv2.getInstance().getOSVersion();
    }

    public static String getSv() {
        return SysOSAPIv2.getInstance().getVersionName();
    }
}
