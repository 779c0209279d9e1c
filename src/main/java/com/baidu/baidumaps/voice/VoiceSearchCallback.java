package com.baidu.baidumaps.voice;

/**
 * The outcome of a voice search: onResult with the candidates (best first; null when nothing
 * was understood) and status 3 for a final result, or onCancel when the session ended without one.
 */
public interface VoiceSearchCallback {
    void onResult(String[] result, int status);

    void onCancel();
}
