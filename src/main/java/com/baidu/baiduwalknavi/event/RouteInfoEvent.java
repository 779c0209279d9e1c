package com.baidu.baiduwalknavi.event;

import android.os.Bundle;

/**
 * The street view route info of a walking segment has loaded.
 */
public class RouteInfoEvent {

    private final Bundle mData;

    public RouteInfoEvent(Bundle data) {
        mData = data;
    }

    public Bundle getData() {
        return mData;
    }
}
