/*
 * Holds one GPS fix (position, speed, bearing and accuracy) as public mutable fields.
 */
package com.baidu.baidunavis.model;

public class TrajectoryGPSData {

    public double mLongitude;

    public double mLatitude;

    public float mSpeed;

    public float mBearing;

    public float mAccuracy;

    public boolean isEnable() {
        // A fix counts as usable only when longitude, latitude and speed are all non-zero.
        return (mLongitude != 0 && mLatitude != 0 && mSpeed != 0);
    }

    @Override
    public String toString() {
        return "mSpeed:" + mSpeed + " mBearing:" + mBearing + " mAccuracy:" + mAccuracy;
    }
}
