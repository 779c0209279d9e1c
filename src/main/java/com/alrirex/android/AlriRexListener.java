/*
 * Callbacks of an SDK instance: the service's lifecycle and failures, position updates,
 * calibration progress, and the result of a network change.
 */
package com.alrirex.android;

/** Callbacks of an AlriRex instance. */
public interface AlriRexListener {
    void onServiceInitializing();

    void onServiceInitialized();

    void onServiceStopped();

    void onServiceFailure(int errorCode, String message);

    void onServiceUpdate(ServiceState state);

    void onCalibrationReady();

    void onCalibrationStatus(CalibrationState state);

    void onCalibrationFailed(String reason);

    void onNetworkChangeComplete(boolean success);
}
