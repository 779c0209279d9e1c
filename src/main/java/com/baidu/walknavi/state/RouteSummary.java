/*
 * Holds the total distance and time of a planned route, read from a Bundle's totaldistance and
 * totaltime ints. load() always resets first, so a null bundle leaves both totals at zero and
 * keeps the previous mode.
 */
package com.baidu.walknavi.state;

import android.os.Bundle;

/** 路径摘要 */
public class RouteSummary extends NaviComponent {

    private int totalDistance = 0;
    private int totalTime = 0;
    private int mode = 1; // 路由载入数据的模式

    public void reset() {
        totalDistance = 0;
        totalTime = 0;
    }

    public void load(Bundle data, int mode) {
        reset();
        if (data != null) {
            this.mode = mode;
            // Missing keys give 0 from getInt, the same as after reset.
            this.totalDistance = data.getInt("totaldistance");
            this.totalTime = data.getInt("totaltime");
        }
    }

    public int getTotalDistance() {
        return this.totalDistance;
    }

    public int getTotalTime() {
        return this.totalTime;
    }
}
