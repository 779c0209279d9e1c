/*
 * Owns sensor and wifi input for positioning and calibration on a background HandlerThread. Public
 * calls post messages to SensorHandler, which registers or unregisters sensor listeners, drives
 * the processing manager and manages the wifi scan receiver. Sensors stay registered while
 * background calibration, forced calibration or positioning is active. init posts a setup message
 * and waits on a latch until the processing manager exists. destroy posts a destroy message ahead
 * of queued ones, waits for it and quits the thread, so the instance cannot be reused afterwards.
 */
package com.alrirex._internal;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.util.SparseArray;

import com.alrirex.algorithm.ClientProcessingManager;
import com.alrirex.internal.core.WifiReceiver;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class SensorReadingManager implements SdkComponent {

    static final String TAG = Logs.makeTag("SensorReadingManager");

    static boolean useMainLooperTimer = true;
    // when set, wifi scans are scheduled periodically instead of being driven by the receiver
    private static boolean useWifiTimer = false;

    static boolean debugWriteEnabled = false;

    /**
     * Processes every message on the background looper passed in by the constructor; an unknown
     * message code throws IllegalArgumentException there.
     */
    final class SensorHandler extends Handler {

        SensorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SENSOR_START: {
                    final SensorOption[] options = (SensorOption[]) msg.obj;
                    // A null or empty request throws on the handler thread, not in the caller of
                    // requestSensors.
                    if (options == null || options.length == 0) {
                        throw new IllegalArgumentException("specify at least one sensor to start");
                    }
                    // With no active sensors this is a fresh run, so the timing and event counters
                    // start again from zero.
                    if (activeSensors.size() == 0) {
                        startTime = 0;
                        lastSensorTime = 0;
                        lastWifiTime = 0;
                        eventCount = 0;
                    }

                    for (SensorOption option : options) {
                        final int sensorType = option.sensorType;
                        final SensorRequest currentRequest = activeSensors.get(sensorType);
                        if (currentRequest != null) {
                            // restart an existing sensor only if the frequency changes
                            if (option.frequency == currentRequest.option.frequency) {
                                continue;
                            } else {
                                // A different frequency for an already active type removes the old
                                // registration first, so the sensor is not registered twice.
                                unregisterSensors(currentRequest);
                            }
                        }

                        Sensor[] sensors;
                        switch (sensorType) {
                            case 1: {
                                // accelerometer
                                sensors = new Sensor[] {sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)};
                                break;
                            }
                            case 2: {
                                // gyroscope
                                sensors = new Sensor[] {sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)};
                                break;
                            }
                            case 3: {
                                // magnetometer, uncalibrated one preferred from API 18 on
                                usingWifiSensor = false;
                                final Sensor uncalibrated;
                                // From API 18, the uncalibrated sensor is used when present; with
                                // config enabled, the calibrated one is registered as well and
                                // usingWifiSensor is set.
                                if (Build.VERSION.SDK_INT >= 18) {
                                    uncalibrated = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED);
                                    if (uncalibrated != null) {
                                        if (engine.config.isEnabled()) {
                                            usingWifiSensor = true;
                                            sensors = new Sensor[]{
                                                    uncalibrated,
                                                    sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
                                            };
                                        } else {
                                            sensors = new Sensor[]{uncalibrated};
                                        }
                                    } else {
                                        sensors = null;
                                    }
                                } else {
                                    uncalibrated = null;
                                    sensors = null;
                                }

                                // Covers both an older API and a device without the uncalibrated
                                // sensor; on API 17, for example, only TYPE_MAGNETIC_FIELD is
                                // used.
                                if (uncalibrated == null) {
                                    sensors = new Sensor[] { sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) };
                                }
                                break;
                            }
                            default: {
                                throw new IllegalArgumentException("unsupported sensor type: " + sensorType);
                            }
                        }

                        final SensorRequest request = new SensorRequest(option, sensors);
                        registerSensors(request);
                        // activeSensors is keyed by sensor type, so each type has at most one
                        // request.
                        activeSensors.put(sensorType, request);
                    }
                    break;
                }
                case MSG_SENSOR_STOP:
                    stopSensors((SensorOption[]) msg.obj);
                    break;
                case MSG_SENSOR_CALIBRATION_START: {
                    switch (msg.arg1) {
                        // arg1 picks the mode: 0 for background, 1 for forced.
                        case CALIBRATION_BACKGROUND: {
                            processingManager.startBackgroundCalibration();
                            calibratingBackground = true;
                            break;
                        }
                        case CALIBRATION_FORCED: {
                            processingManager.startForcedCalibration();
                            calibratingForced = true;
                            break;
                        }
                        default: {
                            throw new IllegalArgumentException("unsupported calibration type: " + msg.arg1);
                        }
                    }
                    break;
                }
                case MSG_SENSOR_CALIBRATION_STOP: {
                    switch (msg.arg1) {
                        case CALIBRATION_BACKGROUND: {
                            processingManager.stopBackgroundCalibration();
                            calibratingBackground = false;
                            break;
                        }
                        case CALIBRATION_FORCED: {
                            processingManager.stopForcedCalibration();
                            calibratingForced = false;
                            break;
                        }
                        default: {
                            throw new IllegalArgumentException("unsupported calibration type: " + msg.arg1);
                        }
                    }
                    // Sensors are released only when neither calibration mode nor positioning
                    // still needs them.
                    if (!calibratingBackground && !calibratingForced && !positioning) {
                        stopSensors();
                    }
                    break;
                }
                case MSG_SENSOR_POSITIONING_START: {
                    // Stopping first makes a repeated start restart positioning in the processing
                    // manager.
                    processingManager.stopPositioning();
                    processingManager.startPositioning();
                    positioning = true;

                    // The receiver is created once per positioning run and registered with this
                    // handler, so scan results are delivered on the sensor thread.
                    if (wifiReceiver == null) wifiReceiver = new WifiReceiver(wifiManager, processingManager);
                    engine.context.registerReceiver(
                            wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION), null, handler);
                    // With the timer, scans repeat at the configured interval; otherwise a single
                    // scan is started here and the receiver is marked as scanning.
                    if (useWifiTimer) {
                        scheduleWifiScan();
                    } else {
                        wifiReceiver.scanning = true;
                        wifiReceiver.wifiManager.startScan();
                    }
                    break;
                }
                case MSG_SENSOR_POSITIONING_STOP: {
                    processingManager.stopPositioning();
                    positioning = false;
                    // positioning is false at this point, so only the calibration flags decide.
                    if (!calibratingBackground && !calibratingForced && !positioning) {
                        stopSensors();
                    }

                    // The receiver is unregistered and dropped, so the next positioning start
                    // creates and registers a new one.
                    if (wifiReceiver != null) {
                        // see also MSG_DESTROY
                        if (useWifiTimer) {
                            handler.removeMessages(MSG_WIFI_POSITIONING_SCAN);
                        } else {
                            wifiReceiver.scanning = false;
                        }
                        engine.context.unregisterReceiver(wifiReceiver);
                        wifiReceiver = null;
                    }
                    break;
                }
                case MSG_WIFI_POSITIONING_SCAN:
                    // a failed scan is retried at the next interval
                    wifiManager.startScan();
                    // Each scan schedules the next, so the loop runs until stop or destroy removes
                    // the pending MSG_WIFI_POSITIONING_SCAN messages.
                    scheduleWifiScan();
                    break;
                case MSG_SETUP:
                    initProcessing();
                    break;
                // running turns false first, so later requestStopPositioning calls post nothing;
                // every sensor, the wifi receiver and all processing modes are then stopped.
                case MSG_DESTROY: {
                    running = false;
                    stopSensors();
                    if (wifiReceiver != null) {
                        if (useWifiTimer) {
                            handler.removeMessages(MSG_WIFI_POSITIONING_SCAN);
                        } else {
                            wifiReceiver.scanning = false;
                        }
                        engine.context.unregisterReceiver(wifiReceiver);
                        wifiReceiver = null;
                    }
                    if (processingManager != null) {
                        processingManager.stopBackgroundCalibration();
                        processingManager.stopForcedCalibration();
                        processingManager.stopPositioning();
                        processingManager.destroy();
                    }
                    // The looper belongs to the thread started in the constructor, so quitting it
                    // ends that thread and no later message is handled.
                    if (deferInit) handler.getLooper().quit();
                    // Counted down last, which releases destroy, waiting on this latch.
                    destroyLatch.countDown();
                    break;
                }
                default:
                    throw new IllegalArgumentException("unsupported message: " + msg.what);
            }
        }
    }

    private void registerSensors(SensorRequest request) {
        // sampling period in microseconds
        final int frequency = 1000000 / request.option.frequency;
        for (Sensor sensor : request.sensors) {
            // Events arrive through the single shared sensorListener on the sensor handler's
            // thread.
            sensorManager.registerListener(sensorListener, sensor, frequency, handler);
        }
    }

    private void unregisterSensors(SensorRequest request) {
        for (Sensor sensor : request.sensors) {
            sensorManager.unregisterListener(sensorListener, sensor);
        }
    }

    /**
     * Frequencies in the given options are ignored; only their sensor types select which requests
     * are dropped.
     */
    private void stopSensors(SensorOption... options) {
        if (options == null || options.length == 0) {
            // no args, unregister all sensors
            sensorManager.unregisterListener(sensorListener);
            activeSensors.clear();
        } else {
            // unregister only the given sensors
            for (SensorOption option : options) {
                final SensorRequest request = activeSensors.get(option.sensorType);
                if (request != null) {
                    unregisterSensors(request);
                    activeSensors.remove(option.sensorType);
                }
            }
        }
    }

    /**
     * When init is deferred, this runs on the sensor thread, so the processing manager is created
     * there; the latch then releases the waiting init.
     */
    private void initProcessing() {
        processingManager = new ClientProcessingManager(engine.context);
        processingManager.init(engine);

        initLatch.countDown();
    }

    private void scheduleWifiScan() {
        // Interval in milliseconds, taken from config and 5000 unless set.
        final long delay = engine.config.getLong("positioningWifiScanInterval", 5_000);

        handler.sendEmptyMessageDelayed(MSG_WIFI_POSITIONING_SCAN, delay);
    }

    SensorCallback listener;
    /**
     * Created fresh by each destroy call and counted down by MSG_DESTROY.
     */
    private CountDownLatch destroyLatch;
    /**
     * Count of 1, released once processing setup finishes.
     */
    private CountDownLatch initLatch = new CountDownLatch(1);
    ProcessingManager processingManager;
    boolean usingWifiSensor;
    SensorAnalyzer positioningOptions;
    private WifiManager wifiManager;
    private WifiReceiver wifiReceiver;
    long startTime;
    long lastSensorTime;
    long lastWifiTime;
    long eventCount;
    BufferedWriter eventWriter;
    /**
     * Current request per sensor type; an empty map marks a fresh run in MSG_SENSOR_START.
     */
    SparseArray<SensorRequest> activeSensors = new SparseArray<>(3);
    private SensorManager sensorManager;
    Handler handler;
    boolean sensorsDisabled = false;
    /**
     * Together with the two flags below, decides whether sensors may be released after a stop.
     */
    private boolean calibratingForced;
    private boolean calibratingBackground;
    private boolean positioning;

    /**
     * Set to false only by MSG_DESTROY on the sensor thread.
     */
    boolean running;
    private SdkContext engine;
    /**
     * Always true after the constructor, so init goes through MSG_SETUP and destroy quits the
     * looper.
     */
    private boolean deferInit;
    ClockSync positioningConfig;

    /**
     * Pairs the requested option with the sensors registered for it, so they can be unregistered
     * together.
     */
    public static final class SensorRequest {

        public final SensorOption option;
        public final Sensor[] sensors;

        public SensorRequest(SensorOption option, Sensor... sensors) {
            this.option = option;
            this.sensors = sensors;
        }
    }

    /**
     * Value object for a sensor type and a rate in events per second; equal type and frequency
     * make equal options.
     */
    public static final class SensorOption {

        public final int sensorType;
        public final int frequency;

        public SensorOption(int sensorType, int frequency) {
            this.sensorType = sensorType;
            this.frequency = frequency;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SensorOption that = (SensorOption) o;
            if (frequency != that.frequency) return false;
            if (sensorType != that.sensorType) return false;
            return true;
        }

        @Override
        public final int hashCode() {
            // For example, type 1 at 50 gives 31*1 + 50 = 81.
            int result = sensorType;
            result = 31 * result + frequency;
            return result;
        }

        @Override
        public final String toString() {
            return "SensorOption{" +
                    "sensorType=" + sensorType +
                    ", frequency=" + frequency +
                    '}';
        }
    }

    /**
     * deferInit routes processing setup through this thread, and running lets
     * requestStopPositioning post messages until destroy.
     */
    public SensorReadingManager() {
        // sensor events and processing run on a dedicated background thread
        final HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new SensorHandler(thread.getLooper());
        deferInit = true;
        running = true;
    }

    /**
     * Returns the processing manager used by this sensor reading.
     *
     * @throws IllegalStateException
     *       if called before {@link #init}.
     */
    public final ProcessingManager getProcessingManager() {
        if (processingManager == null) {
            throw new IllegalStateException("cannot return ClientProcessingManager before init()");
        }
        return processingManager;
    }


    /**
     * Posts the options to the sensor thread and returns at once; validation happens there.
     */
    public final void requestSensors(SensorOption... options) {
        handler.obtainMessage(MSG_SENSOR_START, options).sendToTarget();
    }

    /**
     * Does nothing once destroy has run, since the looper is gone by then.
     */
    public final void requestStopPositioning() {
        if (running) handler.sendEmptyMessage(MSG_SENSOR_POSITIONING_STOP);
    }

    @Override
    public final void destroy() {
        // The event writer is closed on the caller's thread before the destroy message is posted.
        SdkInfo.closeQuietly(eventWriter);

        // the destroy message jumps the queue; wait for the handler thread to process it
        destroyLatch = new CountDownLatch(1);
        handler.sendMessageAtFrontOfQueue(handler.obtainMessage(MSG_DESTROY));

        SdkInfo.awaitLatch(destroyLatch, TimeUnit.SECONDS);
    }

    @Override
    public final void init(SdkContext engine) {
        this.engine = engine;
        // Must run before any sensor message is handled, since the handler uses sensorManager,
        // wifiManager and engine.
        this.sensorManager = engine.sensorManager;
        this.wifiManager = (WifiManager) engine.context.getSystemService(Context.WIFI_SERVICE);

        final SensorAnalyzer.Builder builder = new SensorAnalyzer.Builder();
        builder.size = 3;

        positioningOptions = new SensorAnalyzer(builder.size, (byte) 0);

        // The debug event file is created only when the static flag is set and VERBOSE logging is
        // enabled for this tag; an I/O failure is logged and leaves eventWriter null.
        if (debugWriteEnabled && Logs.isLoggable(TAG, Log.VERBOSE)) {
            try {
                final File data = new File(Environment.getExternalStorageDirectory(), "data");
                if (!data.exists() && !data.mkdirs()) {
                    Logs.error(TAG, "could not create data dir: " + data);
                }
                final File file = File.createTempFile("ia-sdk-data", ".txt", data);
                eventWriter = new BufferedWriter(new FileWriter(file));
            } catch (IOException ex) {
                Logs.error(TAG, ex, "failed to create file for event writer");
            }
        }

        // Blocks the caller until MSG_SETUP has run or the latch wait returns, so
        // getProcessingManager normally works right after init.
        if (deferInit) {
            handler.sendEmptyMessage(SensorReadingManager.MSG_SETUP);
            SdkInfo.awaitLatch(initLatch, TimeUnit.SECONDS);
        } else {
            initProcessing();
        }
    }

    @Override
    public final void logStatistics(Bundle bundle) {}

    /**
     * Message codes handled by SensorHandler; any other code throws there.
     */
    private static final int MSG_SETUP = 0;
    private static final int MSG_SENSOR_START = 1;
    private static final int MSG_SENSOR_STOP = 2;
    private static final int MSG_SENSOR_CALIBRATION_START = 3;
    private static final int MSG_SENSOR_CALIBRATION_STOP = 4;
    private static final int MSG_SENSOR_POSITIONING_START = 5;
    private static final int MSG_SENSOR_POSITIONING_STOP = 6;
    private static final int MSG_WIFI_POSITIONING_SCAN = 7;
    private static final int MSG_DESTROY = 100;

    /**
     * Values passed as arg1 to the calibration start and stop messages.
     */
    public static final int CALIBRATION_FORCED = 1;
    public static final int CALIBRATION_BACKGROUND = 0;

    public interface SensorCallback {

    }

    /**
     * One listener instance is registered for every sensor, so unregistering it without naming a
     * sensor releases all of them.
     */
    private SensorEventListener sensorListener = new SensorEventHandler(this);
}
