/*
 * Turns device orientation sensors into a screen-relative compass heading in degrees and posts it
 * on the default EventBus as a SensorAngleEvent. The listener list only counts users: the first
 * addListener registers sensors on a dedicated handler thread and the last removeListener
 * unregisters them. stopSensors and startIfNeeded pause and resume registration around lifecycle
 * changes. Registration prefers the rotation-vector sensor and falls back to the orientation
 * sensor. It adds the magnetic-field sensor only to report low accuracy. The registered flag and
 * the thread change under one lock, and the last heading is kept to smooth the next one.
 */
package com.baidu.mapframework.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.mapframework.common.beans.SensorAngleEvent;
import com.baidu.mapframework.common.mapview.MapViewConfig;
import com.baidu.mapframework.common.util.SensorAlgoFilter;
import com.baidu.mapframework.util.acd.Stateful;
import com.baidu.platform.comapi.AppContext;
import com.baidu.platform.comapi.map.event.SensorCalibrationEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 罗盘控制类
 */
public class CompassManager implements SensorEventListener {
    /**
     * Created on the first getInstance call with the application context.
     */
    private static CompassManager instance;
    private MapViewConfig mapViewConfig;
    private List<Stateful> listeners = new ArrayList<Stateful>();
    private boolean sensorRegistered;
    /**
     * Set when stopSensors found sensors running with no listeners, so the next startIfNeeded
     * registers them again.
     */
    private boolean stoppedRegistered;
    /**
     * Stays -1 until the first orientation or rotation-vector event, and seeds the smoothing of
     * each rotation-vector reading.
     */
    private int lastAngle = -1;
    /**
     * Azimuth, pitch and roll in radians, filled by SensorManager.getOrientation from
     * rotationMatrix and reused across events.
     */
    private float[] orientationAngles = new float[3];  
    private float[] rotationMatrix = new float[9]; 
    
    private Context context;
    private HandlerThread sensorThread;
    /**
     * Passed to registerListener, so onSensorChanged runs on sensorThread rather than on the
     * caller's thread.
     */
    private Handler sensorHandler;

    /**
     * Cached at construction and read only by onSensorChanged. If the lookup throws, both fields
     * stay null and every event is ignored.
     */
    private SensorManager sensorManager = null;
    private Sensor rotationSensor = null;

    /**
     * Guards sensorRegistered and the thread. synchronized is reentrant, so restartSensors can
     * call the register and unregister methods while holding it.
     */
    private Object lock = new Object();
    private SensorAlgoFilter angleFilter;

    public CompassManager(Context context) {
        this.context = context;
        mapViewConfig = MapViewConfig.getInstance();
        this.angleFilter = new SensorAlgoFilter();

        try {
            sensorManager = (SensorManager)this.context.getSystemService(Context.SENSOR_SERVICE);
            rotationSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        } catch (Exception e) {
            sensorManager = null;
            rotationSensor = null;
        }

        sensorRegistered = false;
    }

    /**
     * Creates a fresh thread and handler on every registration; unregisterSensors quits the thread
     * again.
     */
    private void startSensorThread() {
        try {
            sensorThread = new HandlerThread("BMSensorThread");
            sensorThread.start();
            sensorHandler = new Handler(sensorThread.getLooper());
        } catch (Exception e) {

        }
    }

    public static CompassManager getInstance() {
        if (instance == null) {
            Context context = AppContext.getContext();
            instance = new CompassManager(context);

        }

        return instance;
    }

    /**
     * Only the first listener triggers registration. If that fails, the listener is not added and
     * false is returned. Adding the same listener twice keeps a single entry.
     */
    public boolean addListener(Stateful sensorCallBack) {
        
        if (listeners.size() == 0) {
            if (!registerSensors()) {
                return false;
            }
        }

        if(!listeners.contains(sensorCallBack)) {
            listeners.add(sensorCallBack);
        }

        return true;
    }

    /**
     * Once the list is empty the sensors are unregistered, even when the removed listener was
     * never in the list.
     */
    public void removeListener(Stateful sensorCallBack) {

        listeners.remove(sensorCallBack);
        if (listeners.size() == 0) {
            unregisterSensors();
        }
    }

    public void startIfNeeded(boolean isInStart) {
        
        // Sensors that stopSensors stopped while registered without listeners start again.
        boolean isNeeded = isInStart || stoppedRegistered;
        // Cleared before registering, so one stop is matched by at most one forced restart.
        stoppedRegistered = false;
        if(listeners.size() > 0 || isNeeded){
            registerSensors();
        } 
    }

    public void stopSensors() {
        // The |= keeps an earlier flag set, so a second stop after the sensors are already off
        // does not lose the pending restart.
        stoppedRegistered |= listeners.isEmpty() && sensorRegistered;
        if(listeners.size() > 0 || sensorRegistered) {
            // 与startIfNeeded()对应
            unregisterSensors();
        }
    }

    /**
     * Returns true at once if already registered. Otherwise it starts a handler thread, registers
     * on it, and quits that thread if nothing could be registered.
     */
    private boolean registerSensors() {
        synchronized (lock) {
            
            if(sensorRegistered) {
                return true;
            }

            SensorManager sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            if (null == sensorManager) {
                return false;
            }

            startSensorThread();
            sensorRegistered = this.registerListeners();
            if(!sensorRegistered) {
                sensorThread.quit();
            }
            
            return sensorRegistered;
        }
    }

    /**
     * Returns whether a heading sensor was registered. The magnetic-field sensor is added only
     * after that succeeds.
     */
    private boolean registerListeners() {

        SensorManager sensorManager = null;
        try {
            sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        } catch (Exception e) {
        }

        if (null == sensorManager) {
            return false;
        }

        Sensor sensorMagnetic = sensorManager
                .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor sensorRotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor sensorOrientation = sensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);
        
        boolean registSuc = false;
        
        if((sensorRotation != null) && (sensorOrientation != null)) {
            try {
                // 罗盘模式下使用较高的采样频率
                if(mapViewConfig.getPositionStatus() == MapViewConfig.PositionStatus.COMPASS) {
                    // The rate is fixed at registration, so a later change of position status
                    // takes effect only through restartSensors.
                    registSuc = sensorManager.registerListener(this,
                            sensorRotation, sensorManager.SENSOR_DELAY_GAME, sensorHandler);
                } else {
                    registSuc = sensorManager.registerListener(this,
                            sensorRotation, sensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
                }
            } catch (Exception e) {
                registSuc = false;
            }
        }
        
        if(!registSuc) {
            // 旋转矢量传感器不可用时改用方向传感器
            try {
                registSuc = sensorManager.registerListener(this,
                        sensorOrientation, sensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
            } catch (Exception e) {
                registSuc = false;
            }
        }
        
        // Magnetic-field events never change the heading and only drive calibration events. A
        // failure here does not change the result.
        if(registSuc) {
            try {
                sensorManager.registerListener(this,
                        sensorMagnetic, sensorManager.SENSOR_DELAY_NORMAL, sensorHandler);
            } catch (Exception e) {
            }
        }

        return registSuc;
    }

    /**
     * Quits the handler thread even when not registered. If none of the three sensor types exists,
     * the flag stays set and nothing is unregistered.
     */
    private void unregisterSensors() {
        if (this == null) {
            return;
        }
        
        synchronized (lock) {
            if(sensorThread != null) {
                sensorThread.quit();
            }
            
            if(!sensorRegistered) {
                return;
            }

            SensorManager sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            if (null == sensorManager) {
                return;
            }

            Sensor sensorOrientation = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ORIENTATION);
            Sensor sensorMagnetic = sensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            Sensor sensorRotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            if ((null == sensorOrientation) && (null == sensorMagnetic) && (sensorRotation == null)) {
                return;
            }

            sensorRegistered = false;
            
            try {
                // Removes this object from every sensor it was registered for in one call.
                sensorManager.unregisterListener(this);            
            } catch (Exception e) {
            }

        }
    }

    /**
     * Re-registers only when already registered and a rotation-vector sensor exists, which applies
     * the sampling rate for the current position status. Otherwise it returns false.
     */
    public boolean restartSensors() {
        synchronized (lock) {
        
            if(!sensorRegistered) {
                return false;
            }
        
            SensorManager sensorManager = null;
            try {
                sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            } catch (Exception e) {
            }
            if (null != sensorManager) {   
                Sensor sensorRotation = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
                if(sensorRotation != null) {
                    unregisterSensors();
                    return registerSensors();
                }
            }
        }
        
        return false;
    }
    
    /**
     * Returns -1 before any heading has been computed.
     */
    public int getLastAngle() {
        return lastAngle;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        
        if (event.sensor.getType() != Sensor.TYPE_ORIENTATION 
                && event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD
                && event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) {
            return;
        }

        if (null == sensorManager) {
            return;
        }

        int sensorType = event.sensor.getType();

        // Skipped when no rotation sensor was found at construction; then orientationAngles keeps
        // its earlier values.
        if(rotationSensor != null
                && Sensor.TYPE_ROTATION_VECTOR == sensorType) {
            if (Sensor.TYPE_ROTATION_VECTOR == event.sensor.getType()) {  
                if (null != rotationSensor) {  
                    // calculate th rotation matrix  
                    sensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                    // get the azimuth value (orientation[0]) in degrees  
                    sensorManager.getOrientation(rotationMatrix, orientationAngles);
                }  
            } 
        }

        if (Sensor.TYPE_MAGNETIC_FIELD == sensorType) {
            // Below medium accuracy a SensorCalibrationEvent is posted. The return means magnetic
            // events never post a heading.
            if(event.accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                EventBus.getDefault().post(new SensorCalibrationEvent(false,"main"));
            }
            return;
        }

        WindowManager windowManager = null;
        try {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
        }

        if(windowManager == null) {
            return;
        }

        Display display = windowManager.getDefaultDisplay();
        if (null == display) {
            return;
        }
        
        // getRotation returns 0 to 3 for 0, 90, 180 and 270 degrees of screen rotation. That turn
        // is added so the heading matches the screen.
        int base = 0;
        int nOrientation = display.getRotation();
        if(nOrientation == 1) {
            base = 90;
        } else if(nOrientation == 2) {
            base = 180;
        } else if(nOrientation == 3) {
            base = 270;
        }

        int newAngle = 0;
        // 3 is the value of Sensor.TYPE_ORIENTATION. Its values[0] is already an azimuth in
        // degrees and goes through angleFilter before the base is added.
        if(3 == sensorType) {
            int nSensorAngle = (int)angleFilter.execute(event.values[0]);

            newAngle = base + nSensorAngle;
        } else if(sensorType == Sensor.TYPE_ROTATION_VECTOR) {

            int azimuth = 0; 
            // azimuth欧拉角方向correct after landscape mode;  
            if(base == 0) {
                // In portrait the roll is subtracted from the azimuth; on rotated screens the
                // pitch is. The radian difference is truncated to whole degrees.
                azimuth = (int) Math.toDegrees(orientationAngles[0] - orientationAngles[2]); 
            } else {
                azimuth = (int) Math.toDegrees(orientationAngles[0] - orientationAngles[1]);
            }
            
            // Example: an azimuth of -30 in portrait gives -30, which wraps to 330.
            newAngle = azimuth + base;
            
            // [0,360)
            newAngle = (newAngle + 360) % 360;                                                                     

            // preValue lies a tenth of the way from lastAngle toward newAngle. Example: lastAngle
            // 100 and newAngle 110 give 101, which becomes the heading.
            float preValue = SensorSmoothing.lowPassValue(newAngle, lastAngle); 
            // Crossing north downward: lastAngle 10 and newAngle 350 give preValue 44. Both tests
            // hold, so the heading steps to 8 instead of swinging through 44. From 2 or below it
            // becomes 360.
            if(((preValue - lastAngle) >= 0 && (newAngle - lastAngle) >= 180)) {
                if(lastAngle - 2 > 0) {
                    newAngle = lastAngle - 2;
                } else {
                    newAngle = 360;
                }
            }   
            else if(((lastAngle - newAngle) >= 180) && ((preValue - lastAngle) <= 0)) {
                // Crossing north upward: lastAngle 350 and newAngle 10 give preValue 316, so the
                // heading steps to 352. From 358 or above it becomes 0.
                if(lastAngle + 2 < 360) {
                    newAngle = lastAngle + 2;
                } else {
                    newAngle = 0;
                }
            }
            else {
                // Otherwise the smoothed value is truncated and wrapped into 0 to 359.
                newAngle = ((int)preValue + 360) % 360;
            }

        }

        // Stored for the next event's smoothing and for getLastAngle before being posted from the
        // sensor thread.
        lastAngle = newAngle;
        EventBus.getDefault().post(new SensorAngleEvent(newAngle));
    }
}
