/*
 * Launches the maps activity through a baidu_lauch scheme naming the compass calibration page, and
 * drives that page with fake gravity readings. Sensors are added to the shadow sensor manager
 * after the activity is created but before it resumes. The test then waits for the page to reach
 * the top of the stack, tilts the device in steps and reads the CalibrationView's finishedMarks.
 * Pausing the activity at the end checks that the page stops listening, and the map server started
 * in the test is stopped in tearDown.
 */
package com.baidu.baidumaps.setting.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.setting.widget.CalibrationView;

import mapserver.MapServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class CompassCalibrationPageTest {

    @After
    public void tearDown() {
        MapServer.stop();
    }

    /**
     * Sends the same reading 40 times to every registered listener, so each pose is held over many
     * events rather than given once.
     */
    private static void tilt(ShadowSensorManager sensors, Sensor gravity, float x, float y, float z) {
        for (int i = 0; i < 40; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                    .setValues(new float[]{x, y, z}).build());
        }
    }

    @Test
    public void launchSchemeOpensCalibrationAndTiltingMarksTheDirectionsPassed() throws Exception {
        MapServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Location, storage and phone state permissions are granted before launch.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent launch = new Intent(Intent.ACTION_VIEW,
                Uri.parse("baidu_lauch://" + CompassCalibrationPage.class.getName() + "?launch_mode=NORMAL_MODE"));
        // The launch intent names MapsActivity explicitly, with the page class and launch_mode
        // carried in the URI.
        launch.setClassName(app, MapsActivity.class.getName());
        // Only create runs here, so the gravity and magnetic sensors exist before the later
        // lifecycle steps in which the page can register.
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, launch).create();
        MapsActivity maps = controller.get();
        SensorManager manager = (SensorManager) maps.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(manager);
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        sensors.addSensor(gravity);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        controller.start().postCreate(null).resume().visible();

        // Polls up to 3000 times with a 10 ms sleep, about 30 seconds, idling the main looper
        // until the calibration page is on top; the assertion after the loop fails if it never
        // arrives.
        for (int i = 0; i < 3000 && !(maps.getPageStack().peek() instanceof CompassCalibrationPage); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(CompassCalibrationPage.class, maps.getPageStack().peek().getClass());
        CompassCalibrationPage page = (CompassCalibrationPage) maps.getPageStack().peek();
        CalibrationView dial = (CalibrationView) page.getView().findViewById(R.id.vw_calibration);
        // The page itself is the gravity listener, which is why sensor events reach it directly.
        assertTrue(sensors.hasListener(page, gravity));

        // lying flat: no direction counts
        tilt(sensors, gravity, 0f, 0f, 9.8f);
        assertTrue(dial.finishedMarks.isEmpty());

        // upright on its left edge (0 degrees), then turned onto its bottom edge (92 degrees)
        tilt(sensors, gravity, -9.8f, 0f, 0f);
        // The left edge pose marks index 0, while index 18 stays unset until the second pose.
        assertTrue(dial.finishedMarks.get(0));
        assertFalse(dial.finishedMarks.get(18));
        tilt(sensors, gravity, 0.43f, 9.79f, 0f);
        assertTrue(dial.finishedMarks.get(18));
        // Index 36 stays unset after the turn, so only directions the device has passed through
        // are marked.
        assertFalse(dial.finishedMarks.get(36));

        controller.pause();
        // After pause the page is no longer a gravity listener.
        assertFalse(sensors.hasListener(page, gravity));
    }
}
