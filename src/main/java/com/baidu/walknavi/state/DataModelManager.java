package com.baidu.walknavi.state;

import android.os.Bundle;

/**
 * The data the walking guide shows: the route summary of the planned walk.
 */
public class DataModelManager {

    private final RouteSummary mRouteSummary = new RouteSummary();

    public void load(Bundle data, int mode) {
        mRouteSummary.load(data, mode);
    }

    public RouteSummary getRouteSummary() {
        return mRouteSummary;
    }

    public void release() {
        mRouteSummary.reset();
    }
}
