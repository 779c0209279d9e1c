package com.baidu.baidumaps.track.model;

/**
 * Recording progress sent with CustomTrackEvent 7: rangeStart is the elapsed seconds, rangeEnd the
 * distance in whole metres.
 */
public class TrackSize {
    public int rangeStart;
    public int rangeEnd;
}
