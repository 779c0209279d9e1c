/*
 * Builds the SDK's object graph and runs its lifecycle. create constructs each component, plus the
 * HTTP backend client with SDK headers. start wires the positioning and calibration managers to
 * the shared sensor reading, positioning engine and backend, then initialises every component, and
 * stop destroys them. Components are initialised and destroyed in the fixed order returned by
 * getComponents.
 */
package com.alrirex._internal;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;

public final class SdkEngine extends SdkContext {

    private static final String TAG = Logs.makeTag("SdkEngine");

    public CalibrationManager positionSource;
    public PositioningManager connection;
    public NetworkManager statusHolder;

    private SensorReadingManager sensorReading;
    private PositioningEngine engine;
    private BackendApi backendApi;

    private SdkEngine(Context context, Bundle params) {
        super(context, params);
    }

    /**
     * Synchronized on the class so concurrent calls do not interleave construction. Each call
     * returns a new engine that is not yet started, and a missing apiSecret becomes null.
     */
    public static synchronized SdkEngine create(Context context, Bundle params) {
        final SdkEngine engine = new SdkEngine(context, params);

        final SensorReadingManager sensorReadingManager = new SensorReadingManager();

        final CalibrationManager positionSource = new CalibrationManager();
        final PositioningEngine engineImpl = new LegacyPositioningClient();
        final PositioningManager connection = new PositioningManager();
        final NetworkManager statusHolder = NetworkManager.create();

        final String backendEndpoint = engine.backendEndpoint;
        final String apiKey = params.getString("apiKey");
        final String apiSecret = params.getString("apiSecret", null);
        final String userAgent = SdkInfo.userAgent();
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("SDK-Platform", String.format("Android %d", Build.VERSION.SDK_INT));
        headers.put("SDK-Version", "1.3.3-124-beta");
        headers.put("Application-ID", SdkInfo.appInfo(context));
        final BackendApi backendApi = new OkHttpBackendApi(
                backendEndpoint,
                apiKey,
                apiSecret,
                userAgent,
                headers);

        engine.positionSource = positionSource;
        engine.sensorReading = sensorReadingManager;
        engine.engine = engineImpl;
        engine.connection = connection;
        engine.backendApi = backendApi;
        engine.statusHolder = statusHolder;

        return engine;
    }

    /**
     * References are assigned before any component's init runs, so each init already sees its
     * collaborators in place.
     */
    public final void start() {
        connection.fixScheduler = sensorReading;
        connection.engine = this.engine;
        connection.requestFactory = backendApi;

        positionSource.engine = sensorReading;

        logStateChange(2); // initializing

        // Runs in getComponents order; the sensor reading init waits on its latch for processing
        // setup before positionSource and connection are initialised.
        for (SdkComponent component : getComponents()) {
            component.init(this);
        }

        if (Log.isLoggable(TAG, Log.DEBUG)) {
            final String configInfo = "\tconfig : " + config.toString();
            final String storageInfo = "\truntime: " + getStorage().toString();
            final String optionsInfo = "\tparams : " + options;
        }

        logStateChange(3); // initialized
    }

    public final synchronized void stop() {
        logStateChange(1); // stopping

        // Drops pending callbacks posted to this context's handler before the components are torn
        // down.
        handler.removeCallbacksAndMessages(null);

        // Uses the same order as init, not the reverse.
        for (SdkComponent component : getComponents()) {
            try {
                component.destroy();
            } catch (Throwable ex) {
                // a failing component must not keep the others from being destroyed
            }
        }

        logStateChange(0); // stopped
    }

    /**
     * Returns a new array on each call, in the order used by both start and stop.
     */
    public final SdkComponent[] getComponents() {
        return new SdkComponent[] {
                statusHolder,
                sensorReading,
                positionSource,
                connection,
                engine
        };
    }
}
