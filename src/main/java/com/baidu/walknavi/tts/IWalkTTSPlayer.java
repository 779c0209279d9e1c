package com.baidu.walknavi.tts;

/**
 * The TTS engine walking navigation speaks through.
 */
public interface IWalkTTSPlayer {
    int init();

    void release();

    int getState();

    int playText(String text, boolean needCache);

    void stop();
}
