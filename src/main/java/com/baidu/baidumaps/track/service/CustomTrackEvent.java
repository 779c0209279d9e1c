/*
 * Carries one message from the recording service to EventBus subscribers; what selects the kind of
 * message, only the fields that kind needs are filled, and the rest stay null.
 */
package com.baidu.baidumaps.track.service;

import com.baidu.baidumaps.track.model.CustomTrackBean;
import com.baidu.baidumaps.track.model.TrackSize;
import com.baidu.baidumaps.track.navi.TrackGpsBean;

import java.util.ArrayList;

public class CustomTrackEvent {

    public int what;

    public TrackRecordState state;

    public String guid;

    public CustomTrackBean customTrackBean;

    public TrackSize statusInfo;

    public ArrayList<TrackGpsBean> trackList;

    public Object obj;

    @Override
    public String toString() {
        return "CustomTrackEvent [what=" + what + ", customTrackBean=" + customTrackBean + ", obj="
                + obj + ", guid=" + guid + "]";
    }
}
