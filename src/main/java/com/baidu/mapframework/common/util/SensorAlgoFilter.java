package com.baidu.mapframework.common.util;

import com.baidu.mapframework.common.sensor.SensorSmoothing;

/**
 * Smooths compass angles (degrees) with a low-pass filter that takes the short way round north.
 */
public class SensorAlgoFilter {
    private boolean started;
    private float last;

    public float execute(float angle) {
        if (!started) {
            started = true;
            last = angle;
            return last;
        }
        float diff = ((angle - last) % 360 + 540) % 360 - 180;
        last = ((last + SensorSmoothing.SMOOTHING_FACTOR * diff) % 360 + 360) % 360;
        return last;
    }
}
