package com.baidu.baidumaps.track.service;

/**
 * Process-wide flag telling whether a track session is recording, held in a lazily created holder
 * singleton; the service sets it on start, stop and destroy.
 */
public class RecordingStatus {

    public static RecordingStatus getInstance() {
        return Holder.INSTANCE;
    }

    private boolean recording;

    private RecordingStatus() {
        recording = false;
    }

    public void setRecording(boolean isRecording) {
        recording = isRecording;
    }

    public boolean isRecording() {
        return recording;
    }

    private static class Holder {
        static final RecordingStatus INSTANCE = new RecordingStatus();
    }
}
