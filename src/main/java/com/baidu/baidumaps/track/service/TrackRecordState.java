package com.baidu.baidumaps.track.service;

/**
 * State of CustomTrackService's recording.
 */
public enum TrackRecordState {
    NONE,
    RECORDING,
    PAUSE,
    STOP
}
