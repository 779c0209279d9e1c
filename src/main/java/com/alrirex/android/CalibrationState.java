/*
 * A calibration state: its current event and a completion percentage.
 */
package com.alrirex.android;

public interface CalibrationState {
    CalibrationEvent getCalibrationEvent();

    float getPercentage();
}
