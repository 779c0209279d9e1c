/*
 * Feeds registered listeners simulated fixes taken from the planned route's points, one per
 * TICK_MS on the main thread. ready loads the points and schedules the first tick. Each tick
 * converts the next point from map coordinates through BD09 to GCJ02 and reschedules itself until
 * the points run out. release cancels the tick and forgets the listeners and points.
 */
package com.baidu.walknavi.track;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.util.logic.BNSysLocationManager;
import com.baidu.platform.comapi.location.LocationMgr;
import com.baidu.walknavi.WNavigator;
import com.baidu.walknavi.listener.LocationListener2;
import com.baidu.walknavi.state.data.LocData2;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the planned route by itself for track mode (3): a fix each second, about a step of the
 * route (10 m) further each time.
 */
public class TrackManager {

    public static final int TICK_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener2> mListeners = new ArrayList<LocationListener2>();
    private List<double[]> mTrack;
    private int mIndex;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Stops without rescheduling once no points are loaded or all of them have been used.
            if (mTrack == null || mIndex >= mTrack.size()) {
                return;
            }
            double[] p = mTrack.get(mIndex++);
            double[] bd = LocationMgr.mcToLl(p[0], p[1]);
            double[] gcj = BNSysLocationManager.bd09ToGcj02(bd[0], bd[1]);
            LocData2 d = new LocData2();
            d.longitude = gcj[0];
            d.latitude = gcj[1];
            // Ten per tick, scaled to a second: TICK_MS 1000 gives 10, and 500 would give 20.
            d.speed = 10f * 1000 / TICK_MS;
            d.accuracy = 5;
            d.timestamp = System.currentTimeMillis() / 1000.0;
            // Iterates over a copy so listeners may add listeners while being called.
            for (LocationListener2 l : new ArrayList<LocationListener2>(mListeners)) {
                l.onLocationChanged(d);
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public void ready() {
        mTrack = WNavigator.getInstance().getNaviGuidance().getRoutePoints();
        mIndex = 0;
        mHandler.postDelayed(mTick, TICK_MS);
    }

    public void addListener(LocationListener2 l) {
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void release() {
        mHandler.removeCallbacks(mTick);
        mListeners.clear();
        mTrack = null;
    }
}
