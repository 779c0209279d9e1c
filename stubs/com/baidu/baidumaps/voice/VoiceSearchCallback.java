package com.baidu.baidumaps.voice;

/**
 * Stand-in for the voice search module: hears a recognition's texts, or that it ended without one.
 */
public interface VoiceSearchCallback {
    void onResult(String[] result, int status);

    void onCancel();
}
