/*
 * Reads the accelerometer and magnetometer, smooths both with a low-pass filter, derives the
 * device orientation and, on each sensor event, passes a fresh SensorData2 copy to every
 * registered SensorListener. start() obtains the SensorManager and registers for both sensors at
 * game rate; stop() unregisters and drops the manager; release() also clears the listeners. A
 * magnetometer reading below medium accuracy posts a calibration event on EventBus. isSupported()
 * checks separately whether the device has both sensor types.
 */
package com.baidu.walknavi.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.platform.comapi.map.event.SensorCalibrationEvent;
import com.baidu.walknavi.NavigatorComponent;
import com.baidu.walknavi.state.data.SensorData2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于监测设备的加速度与磁场传感器数据
 */
public class SensorTracker extends NavigatorComponent {

    /**
     * Obtained lazily in start(); null means stopped, and stop() resets it so the next start()
     * looks it up again.
     */
    private SensorManager sensorManager = null;

    /**
     * Listeners are called while the pendingData lock is held, on the sensor callback thread; only
     * release() empties the list.
     */
    private ArrayList<SensorListener> listeners = new ArrayList<SensorListener>();

    private SensorData2 sensorData = new SensorData2();
    /**
     * pendingData is the working sample rewritten on every event; sensorData holds the result of
     * pendingData.copy() that listeners receive instead of the working object.
     */
    private SensorData2 pendingData = new SensorData2();

    /**
     * Prevents a second registration; set in start() and cleared in stop().
     */
    private boolean registered = false;

    @Override
    public void ready() {
    }

    @Override
    public void release() {
        this.stop();
        listeners.clear();
    }

    /**
     * Filtered values persist between events; each new reading moves them only part of the way
     * toward itself.
     */
    private float[] accelValues = new float[3];
    private float[] magnetValues = new float[3];
    private float[] orientationValues = new float[3];
    /**
     * 3x3 rotation matrix filled by getRotationMatrix; no inclination matrix is requested.
     */
    private float[] rotationMatrix = new float[9];

    /** low-pass filter constant */
    private static final float SENSOR_PARAM = .15f;

    /**
     * Smooths in place: each output moves 15% of the way toward the input, e.g. output 10 and
     * input 20 give 10 + 0.15 * 10 = 11.5. Only the shorter array's length is processed, and a
     * null on either side returns input unchanged.
     */
    private float[] lowPass(float[] input, float[] output) {
        if (output == null || input == null) {
            return input;
        }
        int size = output.length <= input.length ? output.length : input.length;
        for (int i = 0; i < size; i++) {
            output[i] = output[i] + SENSOR_PARAM * (input[i] - output[i]);
        }
        return output;
    }

    /** 传感器的监听响应 */
    private SensorEventListener sensorListener = new SensorEventListener() {
        // 精准度变化
        public void onAccuracyChanged(Sensor s, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values.clone();
            int type = event.sensor.getType();
            // Each event carries one sensor type, so only that type's filtered values change; the
            // other set keeps its last value.
            if (Sensor.TYPE_ACCELEROMETER == type) {
                accelValues = lowPass(event.values.clone(), accelValues);
            }
            if (Sensor.TYPE_MAGNETIC_FIELD == type) {
                magnetValues = lowPass(event.values.clone(), magnetValues);
                // Accuracy below medium posts a calibration event tagged walkNavi, and it does so
                // on every such event, not once.
                if (event.accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {// 返回值1->不准，2->一般，3->精准
                    EventBus.getDefault()
                            .post(new SensorCalibrationEvent(true, "walkNavi"));
                }
            }
            // get orientation
            SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues);
            // 由旋转矩阵计算方向
            SensorManager.getOrientation(rotationMatrix, orientationValues);

            // Orientation was just recomputed from the latest filtered values of both sensors; the
            // lock then covers both writing the sample and notifying listeners.
            synchronized (pendingData) {
                pendingData.accelX = accelValues[0];
                pendingData.accelY = accelValues[1];
                pendingData.accelZ = accelValues[2];
                // 手机的朝向与地理方向的角度信息
                float direction = (float) Math.toDegrees(orientationValues[0]);
                // Azimuth from getOrientation is signed; negative headings above -180 are shifted
                // by 360, e.g. -90 becomes 270.
                direction = (direction < 0.0F) && (direction > -180.0F) ? 360.0F + direction
                        : direction;
                pendingData.direction = direction;
                // Pitch and roll stay in signed degrees without shifting.
                float pitch = (float) Math.toDegrees(orientationValues[1]);
                pendingData.pitch = pitch;
                float roll = (float) Math.toDegrees(orientationValues[2]);
                pendingData.roll = roll;

                // A new copy is made for every event, and that copy is what each listener gets.
                sensorData = pendingData.copy();
                for (SensorListener l : listeners) {
                    l.onSensorData(sensorData);
                }
            }
        }
    };

    /**
     * Does nothing if no manager was obtained; otherwise unregisters at most once and clears the
     * manager.
     */
    public void stop() {
        if (sensorManager != null) {
            if (this.registered) {
                sensorManager.unregisterListener(sensorListener);
                this.registered = false;
            }
            sensorManager = null;
        }
    }

    /**
     * If the system service lookup throws, the method returns without registering anything.
     */
    public void start(Context context) {
        try {
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
        } catch (Exception e) {
            return;
        }

        // Skipped when already registered, so repeated start() calls do not register twice; both
        // sensors share one listener at SENSOR_DELAY_GAME.
        if (!this.registered && sensorManager != null) {
            Sensor accelerometerSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, accelerometerSensor,
                    SensorManager.SENSOR_DELAY_GAME);

            Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            sensorManager.registerListener(sensorListener, magneticSensor,
                    SensorManager.SENSOR_DELAY_GAME);
            this.registered = true;
        }
    }

    /**
     * Duplicates are not checked; a listener added twice receives each sample twice.
     */
    public void addListener(SensorListener l) {
        listeners.add(l);
    }

    /**
     * 判断设备是否同时具备加速度传感器和磁场传感器
     */
    public boolean isSupported(Context context) {
        // Looks up its own SensorManager, independent of start(); a null context or missing
        // service gives false.
        if (context != null) {
            SensorManager sensorManager =
                    (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                List<Sensor> sensors = sensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL);
                if (sensors != null) {
                    boolean hasSensor = false;
                    boolean hasAccelerometer = false;
                    // Scans every sensor and marks each required type it finds; both types must be
                    // present to return true.
                    for (Sensor sensor : sensors) {
                        int sensorType = sensor.getType();
                        if (sensorType == android.hardware.Sensor.TYPE_MAGNETIC_FIELD) {
                            hasSensor = true;
                        } else if (sensorType == android.hardware.Sensor.TYPE_ACCELEROMETER) {
                            hasAccelerometer = true;
                        }
                    }
                    if (hasAccelerometer && hasSensor) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
