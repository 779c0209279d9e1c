package com.baidu.mapframework.tts;

import android.speech.tts.TextToSpeech;

import com.baidu.platform.comapi.AppContext;

import java.util.Locale;

/**
 * The app's voice prompts, spoken by the system's text-to-speech engine.
 */
public class MapTTSPlayer {
    /** getTTSState: the engine is not ready yet, ready and silent, or speaking. */
    public static final int STATE_UNINIT = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_PLAYING = 2;

    private static final MapTTSPlayer INSTANCE = new MapTTSPlayer();

    private TextToSpeech tts;
    private volatile boolean ready;
    private int queueMode = TextToSpeech.QUEUE_FLUSH;

    private MapTTSPlayer() {
    }

    public static MapTTSPlayer getInstance() {
        return INSTANCE;
    }

    public synchronized void initPlayer() {
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(AppContext.getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    tts.setLanguage(Locale.CHINESE);
                    ready = true;
                }
            }
        });
    }

    /** Later texts wait for the ones before them instead of cutting them off. */
    public void setPlayModeAsync() {
        queueMode = TextToSpeech.QUEUE_ADD;
    }

    public int getTTSState() {
        if (!ready) {
            return STATE_UNINIT;
        }
        return tts.isSpeaking() ? STATE_PLAYING : STATE_IDLE;
    }

    /** Speaks text; 0 when it was queued, -1 when the engine is not ready or refused it. */
    public int playTTSText(String text, boolean needCache) {
        if (!ready) {
            return -1;
        }
        return tts.speak(text, queueMode, null, String.valueOf(text.hashCode())) == TextToSpeech.SUCCESS ? 0 : -1;
    }
}
