/*
 * Singleton that writes navigation events to the map's control log, each under a name prefixed
 * "navi.". It also times how long a page stays visible: onResume records the time, and the next
 * onPause logs the elapsed whole seconds.
 */
package com.baidu.baidunavis.stat;

import android.app.Activity;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * Navigation user behaviour points and page stays, written to the map's control log.
 */
public class NavUserBehaviour {

    private static final NavUserBehaviour sInstance = new NavUserBehaviour();

    /**
     * Wall-clock millis of the last onResume, or 0 when no stay is being timed.
     */
    private long mResumeTime;

    public static NavUserBehaviour getInstance() {
        return sInstance;
    }

    public void sendBehaviourLog(String point) {
        ControlLogStatistics.getInstance().addLog("navi." + point);
    }

    public void onResume(Activity activity) {
        mResumeTime = System.currentTimeMillis();
    }

    public void onPause(Activity activity) {
        // A pause without an earlier resume logs nothing; clearing the time below also stops a
        // second pause from logging the same stay twice.
        if (mResumeTime > 0) {
            // Integer division drops the fraction, so 2500 ms is logged as 2 seconds.
            ControlLogStatistics.getInstance().addArg("stay", (int) ((System.currentTimeMillis() - mResumeTime) / 1000));
            ControlLogStatistics.getInstance().addLog("navi." + activity.getClass().getSimpleName() + ".stay");
            mResumeTime = 0;
        }
    }
}
