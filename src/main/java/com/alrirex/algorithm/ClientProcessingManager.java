/*
 * Java side of the native processing library. It loads the native code once per process and
 * creates one native handle in init from stored calibration. Each control call and sensor sample
 * is forwarded to that handle, and the public on* methods hand results to the installed listeners.
 * Start and stop calls throw while the handle is zero, whereas sample calls only log; destroy,
 * close and finalize all release the handle.
 */
package com.alrirex.algorithm;

import android.content.Context;
import android.os.Bundle;

import com.alrirex._internal.ProcessingManager;
import com.alrirex._internal.SdkContext;
import com.alrirex._internal.Logs;
import com.alrirex._internal.SdkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClientProcessingManager implements ProcessingManager {

	private static final String TAG = Logs.makeTag("ClientProcessingManager");

	private static boolean sNativeLibLoaded;

	static {

		boolean swLibraryLoad = true;
		try {
			System.loadLibrary("cpaJNI");
			swLibraryLoad = true;
		} catch (LinkageError e) { // LinkageError includes UnsatisfiedLinkError
			swLibraryLoad = false;
		}

		// When System.loadLibrary fails, the constructor falls back to a copy packaged in the
		// app's assets.
		sNativeLibLoaded = swLibraryLoad;

	}

	/**
	 * Zero means not yet initialized or already released; every native call is passed this value.
	 */
	private long mNativePtr;

	private PacketListener mOnPacketListener;

	private CalibrationListener mOnCalibrationListener;

	public ClientProcessingManager(Context context) {
		ensureNativeLibrary(context);
	}

	private int collect() {
		return jnim_collect(mNativePtr);
	}

	/**
	 * Locking on the class makes concurrent constructors copy and load the fallback at most once;
	 * on any failure the flag stays false, so a later construction tries again, and an IOException
	 * becomes IllegalStateException.
	 */
	private void ensureNativeLibrary(Context context) {

		synchronized (ClientProcessingManager.class) {
			if (!sNativeLibLoaded) {
				InputStream native1 = null;
				OutputStream libraryOut = null;
				try {
					// The asset is always the armeabi build, written to app-private storage as
					// assetlib.so and then loaded by its absolute path.
					native1 = context.getAssets().open("jni/armeabi/libcpaJNI.native");
					libraryOut = context.openFileOutput("assetlib.so", Context.MODE_PRIVATE);
					// Copy the library from inside assets to a local file
					byte[] buffer = new byte[1024];
					int count;
					while ((count = native1.read(buffer)) != -1) {
						libraryOut.write(buffer, 0, count);
					}
					// Closed and nulled before System.load so the file is fully written and the
					// finally block does not close it a second time.
					libraryOut.close();
					libraryOut = null;
					System.load(context.getFileStreamPath("assetlib.so").getAbsolutePath());
				} catch (IOException e) {
					throw new IllegalStateException("load client processing library failed", e);
				} finally {
					SdkInfo.closeQuietly(native1);
					SdkInfo.closeQuietly(libraryOut);
				}
				sNativeLibLoaded = true;
			}
		}

	}

	private native long jnim_initializeClientProcessingManager(double[] calibrationParameters,
															   String debugFilePath);

	private native void jnim_disposeClientProcessingManager(long handle);

	private native void setLog(String tag, int logLevel);

	private native void jnim_startPositioning(long nativePtr);

	private native void jnim_stopPositioning(long nativePtr);

	private native void jnim_startForcedCalibration(long nativePtr);

	private native void jnim_stopForcedCalibration(long nativePtr);

	private native void jnim_startBackgroundCalibration(long nativePtr);

	private native void jnim_stopBackgroundCalibration(long nativePtr);

	private native int jnim_collect(long nativePtr);

	private native void jnim_addWifiScan(long nativePtr, String bssid, String ssid, int level);

	private native void jnim_addSampleIMU(long nativePtr, int type, long t,
										  double x, double y, double z);

	/**
	 * dispose native handle
	 */
	public void close() {
		// The pointer is zeroed after disposal, so a second close, or finalize after destroy, does
		// nothing.
		if (mNativePtr != 0) {
			jnim_disposeClientProcessingManager(mNativePtr);
			mNativePtr = 0;
		}
	}

	@Override
	public void destroy() {
		close();
	}

	@Override
	protected void finalize() {
		close();
	}

	@Override
	public void init(SdkContext context) {

		// A second init without destroy throws rather than overwrite the live handle.
		if (mNativePtr != 0) {
			throw new IllegalStateException(
					"native handle not cleanly release or multiple calls to " +
							"init(SdkContext) " + mNativePtr);
		}

		// parameters from when calibrated earlier
		double[] parameters = context.getStorage().loadCalibration();
		// Without stored calibration the native side starts from three zero parameters.
		if (parameters == null) {
			parameters = new double[]{0, 0, 0};
		}
		mNativePtr = jnim_initializeClientProcessingManager(parameters, "");

		final int logLevel = SdkContext.logLevel();
		String tag = Logs.makeTag("CPA");
		// Native logging uses a tag built from CPA and the SDK's current log level.
		setLog(tag, logLevel);

	}

	@Override
	public void logStatistics(Bundle logEntry) {
	}

	public void onCalibrationFailed(int calibrationType) {
		// The listener is read once into a local, so a concurrent setCalibrationListener(null)
		// between the check and the call cannot cause a NullPointerException; the other on*
		// methods do the same.
		CalibrationListener listener = mOnCalibrationListener;
		if (listener != null) {
			listener.onCalibrationFailed(calibrationType);
		}
	}

	public void onCalibrationFinished(int calibrationType, double[] bias) {
		CalibrationListener listener = mOnCalibrationListener;
		if (listener != null) {
			listener.onCalibrationFinished(calibrationType, bias);
		}
	}

	public void onCalibrationOngoing(int calibrationType, double progress) {
		CalibrationListener listener = mOnCalibrationListener;
		if (listener != null) {
			listener.onCalibrationOngoing(calibrationType, progress);
		}
	}

	public void onPacket(byte[] packet) {
		PacketListener listener = mOnPacketListener;
		if (listener != null) {
			listener.onPacket(packet);
		}
	}

	@Override
	public void setCalibrationListener(CalibrationListener listener) {
		mOnCalibrationListener = listener;
	}

	@Override
	public void setPackageListener(PacketListener listener) {
		mOnPacketListener = listener;
	}

	@Override
	public void startBackgroundCalibration() {
		// Each start and stop call throws before init or after close, instead of passing a zero
		// handle to native code.
		if (mNativePtr == 0) {
			throw new IllegalStateException("cannot start background calibration, cpa not " +
					"initialized");
		}
		jnim_startBackgroundCalibration(mNativePtr);
	}

	@Override
	public void startForcedCalibration() {
		if (mNativePtr == 0) {
			throw new IllegalStateException("cannot start forced calibration, cpa not " +
					"initialized");
		}
		jnim_startForcedCalibration(mNativePtr);
	}

	@Override
	public void startPositioning() {
		if (mNativePtr == 0) {
			throw new IllegalStateException("cannot start positioning, cpa not initialized");
		}
		jnim_startPositioning(mNativePtr);
	}

	@Override
	public void stopBackgroundCalibration() {
		if (mNativePtr == 0) {
			throw new IllegalStateException("cannot stop background calibration, cpa not " +
					"initialized");
		}
		jnim_stopBackgroundCalibration(mNativePtr);
	}

	@Override
	public void stopForcedCalibration() {
		if (mNativePtr == 0) {
			throw new IllegalStateException("cannot stop forced calibration, cpa not initialized");
		}
		jnim_stopForcedCalibration(mNativePtr);
	}

	@Override
	public void stopPositioning() {
		if (mNativePtr == 0) {
			throw new IllegalStateException("cannot stop positioning, cpa not initialized");
		}
		jnim_stopPositioning(mNativePtr);
	}

	@Override
	public void addSampleIMU(int type, long t, double x, double y, double z) {

		// After close a sample is only logged; each accepted sample or scan is followed by
		// collect(), whose int result is ignored.
		if (mNativePtr == 0) {
			Logs.error(TAG, "trying to add sample IMU while cpa already closed");
		} else {
			jnim_addSampleIMU(mNativePtr, type, t, x, y, z);
			collect();
		}

	}

	@Override
	public void addWifiScan(String bssid, String ssid, int level) {

		if (mNativePtr == 0) {
			Logs.error(TAG, "trying to add Wifi scan data while cpa already closed");
		} else {
			jnim_addWifiScan(mNativePtr, bssid, ssid, level);
			collect();
		}

	}

}
