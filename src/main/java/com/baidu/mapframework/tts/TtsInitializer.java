package com.baidu.mapframework.tts;

import android.content.Context;

/**
 * Readies the voice prompts once the map is up.
 */
public class TtsInitializer {
    public static void init(Context context) {
        MapTTSPlayer.getInstance().initPlayer();
    }
}
