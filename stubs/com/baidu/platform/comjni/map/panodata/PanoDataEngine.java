package com.baidu.platform.comjni.map.panodata;

import android.os.Bundle;

/**
 * Stand-in for the native street-view (panorama) data engine used by walking navigation. It keeps
 * the walk plan it is given; it holds no panorama data, so it finds no panorama route and no
 * route info item.
 */
public class PanoDataEngine {

    private boolean initialized;
    private byte[] walkPlan;

    public boolean init() {
        initialized = true;
        return true;
    }

    public boolean loadWalkPlan(byte[] plan) {
        if (!initialized || plan == null) {
            return false;
        }
        walkPlan = plan;
        return true;
    }

    public boolean getPanoramaRoute(int centerX, int centerY, int radius, Bundle out) {
        return false;
    }

    public boolean getRouteInfoItem(int index, Bundle out) {
        return false;
    }
}
