/*
 * Requests and releases transient audio focus on the music stream with ducking allowed, so other
 * players lower their volume rather than stop. Both calls do nothing on a null context.
 */
package com.baidu.baidunavis.tts;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus for navigation voice: others lower their volume while it speaks.
 */
public class AudioUtils {

    /**
     * One shared listener is used for every request and release, because AudioManager uses the
     * listener to tell which request an abandon call undoes; focus changes are not acted on.
     */
    private static final AudioManager.OnAudioFocusChangeListener sListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };

    public static void requestAudioFocus(Context context) {
        if (context != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(sListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        }
    }

    public static void releaseAudioFocus(Context context) {
        if (context != null) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(sListener);
        }
    }
}
