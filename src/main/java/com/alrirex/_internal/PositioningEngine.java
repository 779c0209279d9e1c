/*
 * Contract for the positioning connection: set a listener with its Looper, connect, register a
 * device, then submit fixes or raw packets, while results and state come back through
 * PositioningListener.
 */
package com.alrirex._internal;

import android.os.Looper;

import com.alrirex.sdk.Position;

public interface PositioningEngine extends SdkComponent {

	interface PositioningListener {

		void onConnected();

		void onDisconnected();

		void onError(int errorId, String errorMessage);

		void onPosition(Position position);

		void onReady();

	}

	void registerDevice(String deviceId, String apiKey);

	void submitPosition(LocationFix fix);

	void setListener(PositioningListener listener, Looper listenerLooper);

	/**
	 * @see #disconnect()
	 */
	void connect();

	/**
	 * @see #connect()
	 */
	void disconnect();

	void sendPacket(byte[] packet);

	boolean isReady();

}
