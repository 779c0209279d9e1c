/*
 * Relays calibration callbacks from the processing layer to a CalibrationManager. A failure clears
 * the running flag and tells each registered listener to stop. Progress goes to each listener as a
 * float. A finished run may schedule background calibration, then is saved and announced.
 */
package com.alrirex._internal;

final class CalibrationForwarder implements ProcessingManager.CalibrationListener {

	final CalibrationManager processor;

	CalibrationForwarder(CalibrationManager processor) {
		this.processor = processor;
	}

	@Override
	public final void onCalibrationFailed(int technology) {

		CalibrationManager.clearCalibrationRunning(processor, technology);

		// Listeners are walked while holding listenerLock; a null list means nobody is registered,
		// so nothing is called.
		synchronized (processor.listenerLock) {
			if (processor.listeners != null) {
				for (int i = 0, l = processor.listeners.size(); i < l; ++i) {
					processor.listeners.get(i).onStop();
				}
			}
		}

	}

	@Override
	public final void onCalibrationOngoing(int technology, double progress) {

		synchronized (processor.listenerLock) {
			if (processor.listeners != null) {
				for (int i = 0, l = processor.listeners.size(); i < l; ++i) {
					// Progress arrives as a double and is narrowed to float for listeners.
					processor.listeners.get(i).onProgress((float) progress);
				}
			}
		}

	}

	@Override
	public final void onCalibrationFinished(int technology, double[] bias) {

		// unless successfully force calibrated, start background calibrating as well
		if (technology == 1
				&& processor.context.getStorage().prefs.getLong("timeForceCalibrated", 0L) <= 0L) {
			processor.scheduleBackgroundCalibration();
		}

		// The order is clear, then save, then notify, so listeners hear of the result only after
		// the bias has been handed to saveCalibration.
		CalibrationManager.clearCalibrationRunning(processor, technology);
		CalibrationManager.saveCalibration(processor, technology, bias);
		CalibrationManager.notifyListeners(processor);

	}

}
