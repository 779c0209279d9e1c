package com.baidu.walknavi.jninative.vibrate;

import android.content.Context;
import android.os.Vibrator;

/**
 * Stand-in for the walking engine's turn vibration switch: while not paused a turn vibrates the
 * device briefly.
 */
public class VibrateHelper {

    private static volatile boolean sPaused;

    public static void pauseVibration() {
        sPaused = true;
    }

    public static void resumeVibration() {
        sPaused = false;
    }

    public static void vibrate(Context context) {
        if (!sPaused && context != null) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(300);
            }
        }
    }
}
