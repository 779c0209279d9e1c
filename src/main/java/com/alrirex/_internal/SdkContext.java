/*
 * Holds the per-process setup shared by SDK components: the application context, a copy of the
 * caller's options, the sensor manager, a handler, configuration values, and the resolved backend
 * and positioning endpoints. The constructor takes endpoints from manifest meta-data first and
 * falls back to config defaults, while package info is read once into static fields. It forwards
 * status and error events to a single listener. It also lazily creates a SharedPreferences-backed
 * runtime storage whose one editor collects edits until apply is called.
 */
package com.alrirex._internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;

public abstract class SdkContext {

    private static final String TAG = Logs.makeTag("SdkContext");

    public Context context;
    public Bundle options;
    public String positioningEndpoint;
    public String backendEndpoint;
    SensorManager sensorManager;
    Handler handler;
    public ConfigStore config;

    private RuntimeStorage storage;
    /**
     * May be null; the notify methods then drop events.
     */
    public Callbacks.ErrorListener callback;

    protected SdkContext(Context context, Bundle options) {
        // cache the package info once per process
        if (SdkInfo.name == null) {
            try {
                final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_META_DATA);

                SdkInfo.name = packageInfo.packageName;
                SdkInfo.version = packageInfo.versionName;
                SdkInfo.build = packageInfo.versionCode;
            } catch (Throwable ign) {
                SdkInfo.name = "n/a";
                SdkInfo.version = "n/a";
                SdkInfo.build = -1;
            }

            // Installed in the same one-time block, so later contexts keep the first clock.
            BackendUtils.setTimeProvider(new RealtimeClock());
        }

        final ConfigValues config = new ConfigValues();

        this.context = Preconditions.requireNonNull(context.getApplicationContext(), "app context must be non null");
        // The bundle is copied, so adding or removing keys in the caller's bundle afterwards does
        // not affect this context; a null bundle fails the precondition.
        this.options = new Bundle(Preconditions.requireNonNull(options, "params must be non null"));
        this.config = config;
        // The no-argument Handler binds to the calling thread's Looper, so the context must be
        // built on a thread that has one.
        this.handler = new Handler();
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        final PackageManager packageManager = this.context.getPackageManager();
        String positioningEndpoint = null;
        String backendEndpoint = null;

        try {
            final ApplicationInfo info = packageManager.getApplicationInfo(
                    this.context.getPackageName(),
                    PackageManager.GET_META_DATA
            );

            if (info.metaData != null) {
                // endpoints may be overridden in the application's manifest meta-data
                backendEndpoint =
                        info.metaData.getString("com.alrirex.service.endpoint.backend");
                positioningEndpoint =
                        info.metaData.getString("com.alrirex.service.endpoint.positioning");
            }
        } catch (Throwable ign) {/* fall back to the defaults below */}

        // A missing or empty meta-data value, including one left null by a failed lookup, falls
        // back to the config value, which itself defaults to the shown URL.
        backendEndpoint = TextUtils.isEmpty(backendEndpoint) ?
                config.getString("backendEndpoint", "https://service.example") : backendEndpoint;
        positioningEndpoint = TextUtils.isEmpty(positioningEndpoint) ?
                config.getString("positioningServiceEndpoint", "wss://service.example:443/") : positioningEndpoint;

        this.backendEndpoint = backendEndpoint;
        this.positioningEndpoint = positioningEndpoint;
    }

    /**
     * Maps a level name to 0 for VERBOSE, DEBUG or INFO, 1 for WARN and 2 otherwise; with the
     * fixed name ERROR, the result is 2.
     */
    public static int logLevel() {
        String logLevel = "ERROR";

        if (TextUtils.isEmpty(logLevel)) {
            logLevel = "ERROR";
        } else {
            logLevel = logLevel.trim().toUpperCase();
        }

        int level;
        if ("ASSERT".equals(logLevel)) {
            level = Log.ASSERT;
        } else if ("WARN".equals(logLevel)) {
            level = Log.WARN;
        } else if ("INFO".equals(logLevel)) {
            level = Log.INFO;
        } else if ("DEBUG".equals(logLevel)) {
            level = Log.DEBUG;
        } else if ("VERBOSE".equals(logLevel)) {
            level = Log.VERBOSE;
        } else {
            level = Log.ERROR;
        }

        switch (level) {
            case Log.VERBOSE:
            case Log.DEBUG:
            case Log.INFO:
                return 0; // normal level
            case Log.WARN:
                return 1; // quiet
            case Log.ASSERT:
            case Log.ERROR:
            default:
                return 2; // silent
        }
    }

    /**
     * Accepts only states 0 to 3 and throws IllegalArgumentException for any other value.
     */
    static void logStateChange(int state) {
        final String name;
        switch (state) {
            case 0:
                name = "stopped";
                break;
            case 1:
                name = "stopping";
                break;
            case 2:
                name = "initializing";
                break;
            case 3:
                name = "initialized";
                break;
            default:
                throw new IllegalArgumentException("unsupported state: " + state);
        }
    }

    public final void notifyStatus(int status) {
        // Reading the field once keeps a concurrent reset to null from slipping between the check
        // and the call.
        final Callbacks.ErrorListener callback = this.callback;
        if (callback != null) {
            Bundle extras = Bundle.EMPTY;
            callback.onStatus(status);
        }
    }

    public final void notifyError(int errorCode, String message) {
        final Callbacks.ErrorListener callback = this.callback;
        if (callback != null) {
            callback.onFailure(errorCode, message);
        }
    }

    public final RuntimeStorage getStorage() {
        // Synchronized on this, so concurrent first callers share one RuntimeStorage and one
        // editor.
        synchronized (this) {
            if (storage == null) {
                storage = new RuntimeStorage(context);
            }
            return storage;
        }
    }

    public final ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Wraps one private preferences file. Puts on editor stay pending until apply, which writes
     * them asynchronously.
     */
    public static final class RuntimeStorage {

        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        RuntimeStorage(Context context) {
            this.prefs = context.getSharedPreferences("com.alrirex.sdk.runtime", Context.MODE_PRIVATE);
            this.editor = prefs.edit();
        }

        public final RuntimeStorage apply() {
            editor.apply();
            return this;
        }

        // calibration result

        public final RuntimeStorage saveCalibration(double[] data) {
            // Only stages the JSON string, so callers still need apply to persist it; a
            // JSONException is rethrown as IllegalStateException.
            try {
                editor.putString("calibrationResult", new BiasData(data).toJson().toString());
                return this;
            } catch (JSONException ex) {
                throw new IllegalStateException("unexpected error from storing calibration bias", ex);
            }
        }

        public final boolean hasCalibration() {
            // Parses the stored value, so an unreadable entry counts as having no calibration.
            return loadCalibration() != null;
        }

        /**
         * Returns null when nothing is stored or the stored JSON fails to parse; the parse error
         * is only logged.
         */
        public final double[] loadCalibration() {
            final String data = prefs.getString("calibrationResult", null);
            if (data != null) {
                try {
                    return new BiasData(data).values;
                } catch (JSONException ex) {
                    Log.e(TAG, "unexpected error while reading stored calibration bias", ex);
                }
            }
            return null;
        }

        @Override
        public final String toString() {
            final StringBuilder builder = new StringBuilder();
            final Map<String, ?> entries = prefs.getAll();
            for(Map.Entry<String, ?> entry : entries.entrySet()) {
                builder.append(entry.getKey())
                        .append('=')
                        .append(entry.getValue())
                        .append(',');
            }
            // Drops the trailing comma, so entries a=1 and b=2 give a=1,b=2 in map order; with no
            // entries, the result is an empty string.
            if (builder.length() > 0) {
                builder.delete(builder.length() - 1, builder.length());
            }
            return builder.toString();
        }
    }
}
