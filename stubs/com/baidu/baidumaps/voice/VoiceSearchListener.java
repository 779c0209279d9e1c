package com.baidu.baidumaps.voice;

/**
 * Stand-in for the voice search module: the listener form used by the place pages.
 */
public interface VoiceSearchListener {
    void onResult(String[] result, int resultType);

    void onEnd();
}
