/*
 * Runs LegacyAlriRex end to end under Robolectric. setUp serves one floor plan with three Wi-Fi
 * access points, points the app metadata at the server's two endpoints, and installs shadow
 * accelerometer, gyroscope and magnetometer sensors. The listener records service callbacks as
 * strings in events and keeps each ServiceState in updates. Tests push synthetic sensor samples
 * and Wi-Fi scans, then poll those lists with await.
 */
package com.alrirex._internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.alrirex.android.AlriRex;
import com.alrirex.android.AlriRexListener;
import com.alrirex.android.CalibrationState;
import com.alrirex.android.ServiceState;
import com.alrirex.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Positioning through LegacyAlriRex against the server stand-in and the native library stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlriRexPositioningTest {
    private static final String PLAN = "5b0c3a5e-8d3f-4c55-9d7e-2a6f1c0e9b11";

    /**
     * Synchronized lists accept callbacks from any thread; iterating still needs the list's own
     * lock, as the heading check takes on updates.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<ServiceState> updates = Collections.synchronizedList(new ArrayList<>());
    private BackendServer server;
    private ShadowSensorManager sensors;
    private Sensor accelerometer, gyroscope, magnetometer;
    /**
     * Sensor timestamp in nanoseconds, starting at one second; calibrate advances it 16 ms per
     * sample, and the Wi-Fi test advances it 100 ms per poll.
     */
    private long time = 1_000_000_000L;
    private AlriRex alriRex;

    private final AlriRexListener listener = new AlriRexListener() {
        public void onServiceInitializing() { events.add("initializing"); }
        public void onServiceInitialized() { events.add("initialized"); }
        public void onServiceStopped() { events.add("stopped"); }
        public void onServiceFailure(int code, String message) { events.add("failure " + code); }
        public void onServiceUpdate(ServiceState state) { updates.add(state); }
        public void onCalibrationReady() { events.add("calibrated"); }
        public void onCalibrationStatus(CalibrationState state) { events.add("progress " + state.getPercentage()); }
        public void onCalibrationFailed(String reason) { events.add("calibration failed"); }
        public void onNetworkChangeComplete(boolean success) { events.add("network " + success); }
    };

    @Before
    public void setUp() throws Exception {
        File dir = Files.createTempDirectory("plans").toFile();
        server = new BackendServer(dir, "key", "secret");
        // The plan is 200 by 200 pixels with the same marker scale as the backend test. Its access
        // points sit at pixels (0,0), (100,0) and (100,200).
        Files.write(new File(dir, PLAN + ".json").toPath(), ("{\"id\":\"" + PLAN + "\",\"name\":\"Hall\",\"url\":\"u\","
                + "\"dimensions\":[200,200],\"markers\":["
                + "{\"geo\":[60.0,24.0],\"floorplan\":[0,0]},"
                + "{\"geo\":[60.0,24.001],\"floorplan\":[100,0]},"
                + "{\"geo\":[60.001,24.001],\"floorplan\":[100,200]}],"
                + "\"accessPoints\":[{\"bssid\":\"02:00:00:00:00:01\",\"floorplan\":[0,0]},"
                + "{\"bssid\":\"02:00:00:00:00:02\",\"floorplan\":[100,0]},"
                + "{\"bssid\":\"02:00:00:00:00:03\",\"floorplan\":[100,200]}]}").getBytes("UTF-8"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Bundle meta = new Bundle();
        meta.putString("com.alrirex.service.endpoint.backend", server.endpoint());
        meta.putString("com.alrirex.service.endpoint.positioning", server.positioningEndpoint());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accelerometer);
        sensors.addSensor(gyroscope);
        sensors.addSensor(magnetometer);
        alriRex = new LegacyAlriRex(app, listener, "key", "secret");
    }

    @After
    public void tearDown() {
        alriRex.tearDown();
        server.stop();
    }

    /**
     * Polls up to 3000 times with 10 ms sleeps, about 30 s, and idles the main looper each round
     * so that main-thread callbacks run. The condition is evaluated once per round and may itself
     * feed samples; the final assertion fails the test if it never holds.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void sense(Sensor sensor, double x, double y, double z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(time)
                .setValues(new float[]{(float) x, (float) y, (float) z}).build());
    }

    /** Background calibration starts with the SDK; the device is turned about its z axis. */
    private void calibrate(double radius) throws InterruptedException {
        // Waits until the first registered listener also has the magnetometer, so the samples
        // below are not sent before anyone listens.
        await(() -> !sensors.getListeners().isEmpty() && sensors.hasListener(sensors.getListeners().get(0), magnetometer));
        sense(accelerometer, 0, 0, 9.81);
        sense(gyroscope, 0, 0, 0);
        // One full turn of 100 magnetometer samples, 16 ms apart, on a circle of the given radius
        // around (5, -10) in x and y with z at -40; the expected bias is that centre.
        for (int i = 0; i < 100; i++, time += 16_000_000L) {
            double a = 2 * Math.PI * i / 100;
            sense(magnetometer, 5 + radius * Math.cos(a), -10 + radius * Math.sin(a), -40);
        }
    }

    private void startPositioning() throws Exception {
        calibrate(20);
        alriRex.startPositioning("building", "floor", PLAN);
        await(() -> events.contains("initialized"));
    }

    @Test
    public void createsTheEngineAndTearsItDown() throws Exception {
        await(() -> !sensors.getListeners().isEmpty());
        assertFalse(alriRex.isCalibrationReady());
        // Afterwards the sensor listeners are gone and queries throw IllegalStateException. The
        // @After method calls tearDown a second time, so a repeated call must not throw.
        alriRex.tearDown();
        assertTrue(sensors.getListeners().isEmpty());
        try {
            alriRex.isCalibrationReady();
            fail();
        } catch (IllegalStateException expected) {
            // torn down
        }
    }

    @Test
    public void calibrationReportsProgressThenReadyOrFailure() throws Exception {
        calibrate(20);
        // Radius 20 yields ten progress steps of 10, then calibrated, and nothing else; so
        // construction alone must add nothing to events.
        assertEquals(Arrays.asList("progress 10.0", "progress 20.0", "progress 30.0", "progress 40.0", "progress 50.0",
                "progress 60.0", "progress 70.0", "progress 80.0", "progress 90.0", "progress 100.0", "calibrated"), events);
        assertTrue(alriRex.isCalibrationReady());
        double[] bias = new BiasData(RuntimeEnvironment.getApplication().getSharedPreferences("com.alrirex.sdk.runtime", 0)
                .getString("calibrationResult", null)).values;
        assertEquals(5, bias[0], 1e-4);
        assertEquals(-10, bias[1], 1e-4);
        assertEquals(-40, bias[2], 1e-4);
    }

    @Test
    public void calibrationFailsWhenTheDeviceIsNotTurned() throws Exception {
        // A circle of radius 2 is expected to end in calibration failed and leave calibration not
        // ready.
        calibrate(2);
        assertEquals("calibration failed", events.get(events.size() - 1));
        assertFalse(alriRex.isCalibrationReady());
    }

    @Test
    public void positionsFromWifiWithTheCalibratedHeading() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scan = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ScanResult r = new ScanResult();
            r.BSSID = "02:00:00:00:00:0" + i;
            r.SSID = "hall";
            // The first two access points are heard at -40 dBm and the third at -80, which pulls
            // the estimate toward the edge between (0,0) and (100,0).
            r.level = i < 3 ? -40 : -80;
            scan.add(r);
        }
        shadowOf(wifi).setScanResults(scan);
        startPositioning();
        // heading north-east: the field less the bias is (-10, 10)
        await(() -> {
            time += 100_000_000L;
            // Each poll feeds one sample of (-5, 0, -40); less the bias (5, -10, -40), that gives
            // the field noted above.
            sense(magnetometer, 5 - 10, -10 + 10, -40);
            synchronized (updates) {
                for (ServiceState s : updates) {
                    // With the weights given below, y = 200 × 10^-4 / 0.0201 ≈ 0.995, which the
                    // check expects as j = 1, and x ≈ 50.25 as i = 50.
                    if (s.getImagePoint().getI() == 50 && s.getImagePoint().getJ() == 1 && Math.abs(s.getHeadingDegrees() - 45) < 0.01) {
                        return true;
                    }
                }
                return false;
            }
        });
        ServiceState last = updates.get(updates.size() - 1);
        // weights 10^-2, 10^-2 and 10^-4: x = 1.01 / 0.0201 = 50.25 px of 0.5566 m
        assertEquals(24.0005025, last.getGeoPoint().getLongitude(), 1e-7);
        // 50.25 px × 0.5566 m ≈ 27.97 m; the longitude is 24 plus 50.25 / 100 of 0.001 degrees.
        assertEquals(27.97, last.getMetricPoint().getX(), 0.01);
        alriRex.stopPositioning();
        await(() -> events.contains("stopped"));
    }

    @Test
    public void explicitGeoAndPixelPositionsAreAnswered() throws Exception {
        startPositioning();
        // Half of each marker span: 0.0005 degrees of longitude is 50 of 100 pixels, and 0.0005 of
        // latitude is 100 of 200, the expected (50, 100).
        alriRex.submitExplicitGeoPosition(60.0005, 24.0005, 4f);
        // The exact size checks assume each submission brings one update and that no Wi-Fi scan
        // adds others.
        await(() -> updates.size() == 1);
        assertEquals(50, updates.get(0).getImagePoint().getI());
        assertEquals(100, updates.get(0).getImagePoint().getJ());
        assertEquals(4, updates.get(0).getUncertainty(), 1e-6);
        alriRex.submitExplicitPixelPosition(120, 80, 3f);
        await(() -> updates.size() == 2);
        // Back the other way: 80 / 200 × 0.001 gives 60.0004, and 120 / 100 × 0.001 gives 24.0012.
        assertEquals(60.0004, updates.get(1).getGeoPoint().getLatitude(), 1e-9);
        assertEquals(24.0012, updates.get(1).getGeoPoint().getLongitude(), 1e-9);
    }

    @Test
    public void statisticsAndMobileNetworkPreference() throws Exception {
        // The queue length reads -1 before positioning and 0 once it runs; preferring the mobile
        // connection is expected to report a failed network change.
        assertEquals(-1, alriRex.getBufferedQueueLength());
        startPositioning();
        assertEquals(0, alriRex.getBufferedQueueLength());
        assertEquals(0.5f, alriRex.getCommunicationLatency(), 0);
        alriRex.setPreferMobileConnection(true);
        await(() -> events.contains("network false"));
    }
}
