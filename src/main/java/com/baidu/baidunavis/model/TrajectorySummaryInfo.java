package com.baidu.baidunavis.model;

import android.os.Bundle;

/**
 * Summary of one recorded drive: metres, seconds, metres per second, start time in epoch seconds.
 */
public class TrajectorySummaryInfo {

    public String mUUID;
    public String mStartAddr;
    public String mEndAddr;
    public int mDistance;
    public long mCTime;
    public int mDuration;
    public double mAveSpeed;
    public boolean mHasGpsMock;

    /** Numbers travel as text under the keys the track uploader reads. */
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("guid", mUUID);
        b.putString("start_addr", mStartAddr);
        b.putString("end_addr", mEndAddr);
        b.putString("distance", String.valueOf(mDistance));
        b.putString("c_time", String.valueOf(mCTime));
        b.putString("duration", String.valueOf(mDuration));
        b.putString("ave_speed", String.valueOf(mAveSpeed));
        b.putBoolean("has_gps_mock", mHasGpsMock);
        return b;
    }
}
