/*
 * Contract for the sensor-processing engine: callers install packet and calibration listeners,
 * start or stop forced calibration, background calibration and positioning, and feed IMU samples
 * and Wi-Fi scan entries.
 */
package com.alrirex._internal;

public interface ProcessingManager extends SdkComponent {

	void setPackageListener(PacketListener listener);

	void setCalibrationListener(CalibrationListener listener);

	void startForcedCalibration();

	void startBackgroundCalibration();

	void stopForcedCalibration();

	void stopBackgroundCalibration();

	void startPositioning();

	void stopPositioning();

	void addSampleIMU(int technology, long timestampNs, double x, double y, double z);

	void addWifiScan(String bssid, String ssid, int signalLevelAbsolute);

	interface CalibrationListener {

		void onCalibrationFailed(int technology);

		void onCalibrationOngoing(int technology, double sampleCount);

		void onCalibrationFinished(int technology, double[] bias);

	}

	interface PacketListener {

		void onPacket(byte[] data);

	}

}
