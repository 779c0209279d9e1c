/*
 * Forwards navigation events to the map's control log.
 */
package com.baidu.navisdk.comapi.statistics;

import android.content.Context;

import com.baidu.mapframework.statistics.ControlLogStatistics;

/**
 * Navigation SDK events (ids from NaviStatConstants), written to the map's control log.
 */
public class BNStatisticsManager {

    private static final BNStatisticsManager sInstance = new BNStatisticsManager();

    public static BNStatisticsManager getInstance() {
        return sInstance;
    }

    public void onEvent(Context context, String eventId, String label) {
        // The label goes in as the "label" argument before the log is added, and the id gets a
        // "navisdk." prefix, so id "x" is logged as "navisdk.x".
        ControlLogStatistics.getInstance().addArg("label", label);
        ControlLogStatistics.getInstance().addLog("navisdk." + eventId);
    }
}
