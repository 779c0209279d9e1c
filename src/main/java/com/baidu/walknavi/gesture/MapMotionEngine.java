/*
 * Applies gesture moves to the navigation map through WNavigator, each gated by its flag in
 * mEnabled. All flags start off, so nothing moves until enable is called. Moves are posted to the
 * main thread after a delay, while zoom and rotation set the map status at once.
 */
package com.baidu.walknavi.gesture;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.map.MapStatus;
import com.baidu.walknavi.WNavigator;

/**
 * Gesture-driven map motion of walking navigation: move, zoom, rotate and tilt, each of which
 * can be switched off (0 move, 1 zoom, 2 rotate, 3 tilt).
 */
class MapMotionEngine {

    /**
     * Indexed by gesture type; a type outside 0..3 throws in enable and disable.
     */
    private final boolean[] mEnabled = new boolean[4];
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;

    void enable(int type) {
        mEnabled[type] = true;
    }

    void disable(int type) {
        mEnabled[type] = false;
    }

    boolean isRunning() {
        return mRunning;
    }

    /** After delay ms, moves the map centre by end - start over duration ms. */
    void animateMove(final double startX, final double startY, final double endX, final double endY,
                     long delay, final long duration) {
        if (!mEnabled[0]) {
            return;
        }
        // Stays true from posting until the move runs or release cancels it.
        mRunning = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRunning = false;
                MapStatus status = WNavigator.getInstance().getNaviMap().getMapStatus();
                if (status != null) {
                    // The offset is added to the centre as it is when the move runs, not as it was
                    // when the move was posted.
                    status.centerPtX += endX - startX;
                    status.centerPtY += endY - startY;
                    WNavigator.getInstance().getNaviMap().animateMapStatus(status, (int) duration);
                }
            }
        }, delay);
    }

    /** Zooms to the given level, kept within 3..21. */
    boolean zoomBy(float level) {
        MapStatus status = WNavigator.getInstance().getNaviMap().getMapStatus();
        if (!mEnabled[1] || status == null) {
            return false;
        }
        // Example: 25 becomes 21 and 1 becomes 3.
        status.level = Math.max(3, Math.min(21, level));
        WNavigator.getInstance().getNaviMap().setMapStatus(status);
        return true;
    }

    boolean rotateBy(int diff) {
        MapStatus status = WNavigator.getInstance().getNaviMap().getMapStatus();
        if (!mEnabled[2] || status == null) {
            return false;
        }
        // Wraps into 0..359: 350 plus 20 gives 10, and 10 minus 30 gives 340.
        status.rotation = (status.rotation + diff + 360) % 360;
        WNavigator.getInstance().getNaviMap().setMapStatus(status);
        return true;
    }

    void release() {
        mHandler.removeCallbacksAndMessages(null);
        mRunning = false;
    }
}
