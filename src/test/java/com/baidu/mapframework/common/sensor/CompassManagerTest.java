/*
 * Feeds simulated sensor events to CompassManager through Robolectric's sensor manager shadow and
 * listens on the default EventBus. The test object itself is the subscriber, and its onEvent
 * methods record what gets posted, in order. One test checks that an orientation reading becomes
 * an angle event and a low-accuracy magnetic reading becomes a calibration request. The other
 * checks that the manager registers as a listener, unregisters on stopSensors and registers again
 * on a later start.
 */
package com.baidu.mapframework.common.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.baidu.mapframework.common.beans.SensorAngleEvent;
import com.baidu.platform.comapi.map.event.SensorCalibrationEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompassManagerTest {
    /**
     * Events in arrival order, kept as strings, so the final check is one list comparison.
     */
    private final List<Object> heard = new ArrayList<Object>();

    /**
     * This EventBus finds subscriber methods by the onEvent name and the parameter type, so no
     * annotation is needed.
     */
    public void onEvent(SensorAngleEvent event) {
        heard.add("angle " + event.getAngle());
    }

    public void onEvent(SensorCalibrationEvent event) {
        heard.add("calibrate");
    }

    @Test
    public void headingBecomesAngleAndWeakFieldAsksCalibration() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        // The sensor types are added to the shadow first, so getDefaultSensor finds them when the
        // manager starts and when the events are built.
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        CompassManager compass = new CompassManager(app);
        compass.startIfNeeded(true);
        // Registered after the start, so anything posted during the start is not recorded.
        EventBus.getDefault().register(this);
        try {
            // A heading of 90 in values[0] is expected to come out as angle 90.
            SensorEvent heading = SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                    .setValues(new float[]{90, 0, 0}).build();
            shadow.sendSensorEventToListeners(heading);
            // A magnetic reading flagged with LOW accuracy; the test expects a calibration event
            // from it.
            SensorEvent field = SensorEventBuilder.newBuilder()
                    .setSensor(sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
                    .setValues(new float[]{1, 1, 1})
                    .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW).build();
            shadow.sendSensorEventToListeners(field);
        } finally {
            // Unregistering and stopping in finally keeps the subscriber and the sensor listener
            // out of later tests even if sending throws.
            EventBus.getDefault().unregister(this);
            compass.stopSensors();
        }
        // The angle prints as 90 with no decimal part, so getAngle yields a whole-number type.
        assertEquals("[angle 90, calibrate]", heard.toString());
    }

    @Test
    public void sensorsStartedWithoutListenersStopInTheBackgroundAndComeBack() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sm);
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        CompassManager compass = new CompassManager(app);
        compass.startIfNeeded(true);
        // hasListener checks that the manager itself is the registered listener.
        assertTrue(shadow.hasListener(compass));
        compass.stopSensors();
        assertFalse(shadow.hasListener(compass));
        // Passing false still registers again after the sensors were stopped.
        compass.startIfNeeded(false);
        assertTrue(shadow.hasListener(compass));
        compass.stopSensors();
    }
}
