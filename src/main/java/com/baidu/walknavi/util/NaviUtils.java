package com.baidu.walknavi.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Volume of the stream walking navigation speaks on.
 */
public class NaviUtils {

    public static int getVolume(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setVolume(Context context, int volume) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }
}
