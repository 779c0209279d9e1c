package com.baidu.navisdk.comapi.tts;

/**
 * Stand-in for the navigation SDK's hook to the host's TTS player.
 */
public interface IBNTTSPlayerListener {
    int playTTSText(String text, int priority);

    int getTTSState();

    void initTTSPlayer();

    void releaseTTSPlayer();

    void stopTTS();

    void pauseTTS();

    void resumeTTS();

    void phoneCalling();

    void phoneHangUp();
}
