package com.baidu.baidumaps.track.model;

import com.baidu.baidumaps.track.navi.TrackGpsBean;

/**
 * One location fix of a recording, sent with CustomTrackEvent 4; trackNaviGpsBean is null when the
 * fix was dropped.
 */
public class CustomTrackBean {
    public TrackGpsBean trackNaviGpsBean;

    @Override
    public String toString() {
        return "CustomTrackBean [trackNaviGpsBean=" + trackNaviGpsBean + "]";
    }
}
