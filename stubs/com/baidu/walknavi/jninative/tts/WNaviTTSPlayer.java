package com.baidu.walknavi.jninative.tts;

import com.baidu.walknavi.WNavigator;

/**
 * Stand-in for the walking engine's voice output switch: while paused the engine's guidance text
 * is not handed to the TTS player.
 */
public class WNaviTTSPlayer {

    private static volatile boolean sPaused;

    public static void pauseVoiceTTSOutput() {
        sPaused = true;
    }

    public static void resumeVoiceTTSOutput() {
        sPaused = false;
    }

    /** The engine speaks; 0 when handed on, -1 while paused or without a player. */
    public static int playTTSText(String text) {
        if (sPaused) {
            return -1;
        }
        return WNavigator.getInstance().getTTSPlayer().playText(text);
    }
}
