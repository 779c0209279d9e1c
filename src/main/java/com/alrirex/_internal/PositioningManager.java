/*
 * Drives a positioning session through PositioningState. A start request connects the engine when
 * stopped, registers this device with the backend once (caching the id in preferences), hands the
 * id to the engine, and later requests sensors. Requests arrive as numbered messages on
 * PositioningHandler, and the engine listener is registered on the same looper. Engine and packet
 * callbacks enter through ClientStateListener and PositioningPacketListener, which use the static
 * helpers here. init must run after engine and fixScheduler are assigned, since it wires listeners
 * into both.
 */
package com.alrirex._internal;

import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alrirex.android.FutureResult;
import com.alrirex.sdk.Position;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Positioning state machine on top of {@link PositioningEngine}; requests are run on
 * {@link #handler}.
 */
public final class PositioningManager implements SdkComponent {

	/**
	 * This class itself assigns only STOPPED, CONNECTING, INITIALIZING, INITIALIZED and
	 * WAITING_FOR_FIX; CONNECTED and POSITIONING are never set here.
	 */
	public enum PositioningState {
		STOPPED,
		CONNECTING,
		CONNECTED,
		INITIALIZING,
		INITIALIZED,
		WAITING_FOR_FIX,
		POSITIONING
	}

	/**
	 * Payload of message 2: the session info, whose thirdText is later passed to the engine as the
	 * API key, and the listener that will receive positions.
	 */
	public final class PendingRequest {
		public TextTriple info;
		public PositionListener listener;
	}

	public final class PositioningHandler extends Handler {

		PositioningHandler(Looper looper) {
			super(looper);
		}

		@Override
		public final void handleMessage(Message message) {

			// Message ids: 0 disconnect, 1 connect, 2 start with a PendingRequest, 3 stop for a
			// PositionListener (null stops whichever is active), 4 forward a LocationFix to the
			// engine; any other id throws.
			final int messageId = message.what;
			switch (messageId) {

				case 0:
					disconnect();
					break;

				case 1:
					connect();
					break;

				case 2: {
					PendingRequest req = (PendingRequest) message.obj;
					// A repeated start while already waiting or positioning is ignored, and that
					// request's info and listener are dropped.
					if (state == PositioningManager.PositioningState.POSITIONING
							|| state == PositioningManager.PositioningState.WAITING_FOR_FIX) {
						// already positioning, nothing to start
					} else if (!context.getStorage().hasCalibration()) {
						context.notifyError(3006, "positioning cannot be started without calibration");
					} else {
						// Info and listener are stored before branching because startSession reads
						// sessionInfo.thirdText on every path that reaches it.
						sessionInfo = req.info;
						positionListener = req.listener;
						if (state == PositioningManager.PositioningState.INITIALIZED) {
							beginPositioning();
						} else if (state == PositioningManager.PositioningState.STOPPED) {
							// Connecting is tried only when Android reports an active network that
							// is connected or connecting; otherwise error 2001 is reported and the
							// state stays STOPPED.
							NetworkInfo active = context.getConnectivityManager().getActiveNetworkInfo();
							boolean connected = active != null && active.isConnectedOrConnecting();
							if (connected) {
								connect();
							} else {
								context.notifyError(2001, "Could not connect to AlriRex cloud.");
							}
						} else if (state == PositioningManager.PositioningState.CONNECTING) {
							// nothing to do while connecting
						} else if (state == PositioningManager.PositioningState.CONNECTED) {
							startSession();
						} else if (state == PositioningManager.PositioningState.INITIALIZING) {
							// nothing to do while initializing
						} else {
							throw new IllegalStateException("state not handled: " + state);
						}
					}
					break;
				}

				case 3:
					stopPositioning((PositionListener) message.obj);
					break;

				case 4:
					engine.submitPosition((LocationFix) message.obj);
					break;

				default:
					throw new IllegalArgumentException("unknown message: " + messageId);

			}

		}

	}

	static final String TAG = Logs.makeTag("PositioningManager");

	private static final String PREF_KEY_DEVICE_ID = "deviceId";

	// sensors requested when positioning begins
	private static final SensorReadingManager.SensorOption[] SCAN_SCHEDULE = {
			new SensorReadingManager.SensorOption(1, 50),
			new SensorReadingManager.SensorOption(2, 100),
			new SensorReadingManager.SensorOption(3, 50)
	};

	PositioningEngine engine;

	SensorReadingManager fixScheduler;

	SdkContext context;

	PositioningState state = PositioningState.STOPPED;

	BackendApi requestFactory;

	/**
	 * Bound to the looper of the thread that constructs this manager, so that thread must have a
	 * Looper.
	 */
	public PositioningHandler handler = new PositioningHandler(Looper.myLooper());
	TextTriple sessionInfo;
	PositionListener positionListener;
	private String deviceId;
	private FutureResult<JSONObject> registerCall;
	private ProcessingManager.PacketListener packetListener = new PositioningPacketListener(this);
	private PositioningEngine.PositioningListener engineListener = new ClientStateListener(this);

	@Override
	public final void logStatistics(Bundle logEntry) {
	}

	/**
	 * Always tears the connection down after reporting, leaving the state STOPPED.
	 */
	final void reportError(int errorCode, String errorMessage) {
		context.notifyError(errorCode, errorMessage);
		disconnect();
	}

	/**
	 * A no-op before initialization. Otherwise a null listener or the current one stops sensors,
	 * drops back to INITIALIZED while keeping the engine connection, clears the session and
	 * reports status 50; any other listener is only logged.
	 */
	private void stopPositioning(PositionListener listener) {
		if (state == PositioningState.STOPPED || state == PositioningState.CONNECTED
				|| state == PositioningState.CONNECTING) {
			// no-op
		} else {
			if (listener == null || listener == positionListener) {
				fixScheduler.requestStopPositioning();
				engine.isReady();
				state = PositioningState.INITIALIZED;

				positionListener = null;
				sessionInfo = null;
				context.notifyStatus(50);
			} else {
				Logs.error(TAG,
						"trying to unregister position listener that was not registered: %s",
						listener);
			}
		}
	}

	static void notifyPosition(PositioningManager manager, Position position) {
		PositionListener listener = manager.positionListener;
		if (listener != null) {
			listener.onPosition(position);
		}
	}

	/**
	 * Maps the server's statusCode to an SDK error code through ErrorMapper; a body without
	 * statusCode or message throws IllegalArgumentException instead of reporting.
	 */
	static void notifyServerError(PositioningManager manager, JSONObject json) {
		try {
			int statusCode = json.getInt("statusCode");
			String message = json.getString("message");
			int errorCode = ErrorMapper.toErrorCode(statusCode);
			manager.context.notifyError(errorCode, message);
		} catch (JSONException e) {
			throw new IllegalArgumentException("cannot parse error from: " + json, e);
		}
	}

	/**
	 * Runs only from STOPPED, so repeated connect messages do not reopen the engine; status 10
	 * announces the connecting phase.
	 */
	private void connect() {
		if (state == PositioningState.STOPPED) {
			state = PositioningState.CONNECTING;
			engine.connect();
			context.notifyStatus(10);
		}
	}

	/**
	 * Clears registerCall without cancelling it; engine.disconnect runs only when the state was
	 * not already STOPPED.
	 */
	final void disconnect() {
		registerCall = null;
		if (state != PositioningState.STOPPED) {
			state = PositioningState.STOPPED;
			engine.disconnect();
		}
	}

	final void startSession() {

		if (state != PositioningState.CONNECTED) {
			throw new IllegalStateException(
					"startSessionInter only supported from state CONNECTED, was: "
							+ state);
		}

		// The device id comes from memory, then from preferences under deviceId, else from a
		// backend registration whose result goes to RegisterDeviceCallback.
		if (deviceId == null) {

			// check if registered
			deviceId = context.getStorage().prefs.getString(PREF_KEY_DEVICE_ID, null);

			if (deviceId == null) {

				if (registerCall != null) {
					throw new IllegalStateException("register call already created");
				}

				// render device description
				try {

					// Describes the device from Build fields; apiLevel is sent as a string.
					JSONObject json = new JSONObject();
					json
							.put("platform", new JSONObject()
									.put("name", "Android")
									.put("version", Build.VERSION.RELEASE)
									.put("apiLevel", String.valueOf(Build.VERSION.SDK_INT)))
							.put("hardware", Build.HARDWARE)
							.put("manufacturer", Build.MANUFACTURER)
							.put("product", Build.PRODUCT)
							.put("device", Build.DEVICE)
							.put("brand", Build.BRAND);

					ParsedFuture<JSONObject> parsedFuture =
							requestFactory.postDeviceModel(new JsonResponseParser(), json);
					registerCall = parsedFuture;
					parsedFuture.setCallback(new RegisterDeviceCallback(this, parsedFuture));

				} catch (JSONException e) {
					Logs.error(TAG, e, "rendering register device message failed");
					reportError(2002, e.toString());
				}
				// Returns with the state unchanged after starting registration; after a render
				// failure reportError has already disconnected.
				return;
			}

		}

		state = PositioningState.INITIALIZING;
		context.notifyStatus(40);
		// sessionInfo must be non-null here, since its thirdText becomes the engine's apiKey.
		engine.registerDevice(deviceId, sessionInfo.thirdText);

	}

	/**
	 * From CONNECTED this runs session setup first; from INITIALIZED it moves to WAITING_FOR_FIX
	 * and requests the sensors in SCAN_SCHEDULE; other states are ignored.
	 */
	final void beginPositioning() {
		if (state == PositioningState.CONNECTED) {
			startSession();
		} else if (state == PositioningState.INITIALIZED) {
			state = PositioningState.WAITING_FOR_FIX;
			SensorReadingManager scheduler = fixScheduler;
			// When the scheduler is already running, message 5 is posted to its handler before the
			// new sensor request.
			if (scheduler.running) {
				scheduler.handler.sendEmptyMessage(5);
			}
			fixScheduler.requestSensors(SCAN_SCHEDULE);
		}
	}

	/**
	 * Both helpers clear a field on behalf of callers outside this class and always return null.
	 */
	static TextTriple clearSessionInfo(PositioningManager manager) {
		manager.sessionInfo = null;
		return null;
	}

	static PositionListener clearPositionListener(PositioningManager manager) {
		manager.positionListener = null;
		return null;
	}

	/**
	 * The engine delivers its callbacks on this manager's handler looper.
	 */
	@Override
	public final void init(SdkContext context) {
		this.context = context;
		engine.setListener(engineListener, handler.getLooper());
		ProcessingManager cpa = this.fixScheduler.getProcessingManager();
		cpa.setPackageListener(packetListener);
	}

	@Override
	public final void destroy() {
		// stopPositioning(null) stops whichever listener is active; a pending registration is then
		// cancelled.
		stopPositioning(null);
		FutureResult<JSONObject> call = registerCall;
		if (call != null) {
			call.cancel();
		}
		registerCall = null;
	}
}
