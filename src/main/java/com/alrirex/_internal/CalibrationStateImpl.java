/*
 * Holds a calibration event and a progress percentage, both set by the constructor and exposed
 * only through getters.
 */
package com.alrirex._internal;

import com.alrirex.android.CalibrationEvent;
import com.alrirex.android.CalibrationState;

public final class CalibrationStateImpl implements CalibrationState {

	private float percentage;
	private CalibrationEvent calibrationEvent;

	public final CalibrationEvent getCalibrationEvent() {
		return this.calibrationEvent;
	}

	public final float getPercentage() {
		return this.percentage;
	}

	public CalibrationStateImpl( CalibrationEvent calibrationState, float percentage ) {
		// These defaults are overwritten at once by the arguments, so passing a null event yields
		// null, not IDLE.
		this.percentage = 0.0F;
		this.calibrationEvent = CalibrationEvent.IDLE;
		this.percentage = percentage;
		this.calibrationEvent = calibrationState;
	}
}
