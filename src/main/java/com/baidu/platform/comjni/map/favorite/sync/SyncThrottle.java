/*
 * Rate-limits favorite syncs. canSync is true before any start, or once at least a minute of
 * elapsedRealtime has passed since the last onSyncStarted, so callers check first and then record
 * each start.
 */
package com.baidu.platform.comjni.map.favorite.sync;

import android.os.SystemClock;

/**
 * 收藏同步的频率限制：两次同步开始之间至少间隔 MIN_INTERVAL_MS。
 */
public class SyncThrottle {

    static final long MIN_INTERVAL_MS = 60 * 1000;

    /**
     * -1 marks that no sync has started yet.
     */
    private static long lastStart = -1;

    public static synchronized boolean canSync() {
        return lastStart < 0 || SystemClock.elapsedRealtime() - lastStart >= MIN_INTERVAL_MS;
    }

    public static synchronized void onSyncStarted() {
        lastStart = SystemClock.elapsedRealtime();
    }
}
