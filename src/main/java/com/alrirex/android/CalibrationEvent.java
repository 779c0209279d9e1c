/*
 * The two calibration states: idle or in progress.
 */
package com.alrirex.android;

public enum CalibrationEvent {
    IDLE, ONGOING
}
