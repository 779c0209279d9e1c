/*
 * Detects a shake gesture from the linear acceleration sensor and reports it to one
 * OnShakeListener. start registers sensorListener at the fastest rate, and stop unregisters it.
 * Each sample counts as shaking when its vector length exceeds 15, and runs of such samples feed
 * per-axis extremes into the current ShakeState. When a run ends, ShakeState.isShake decides from
 * those extremes and the total sample count whether to fire onShake, after which a fresh state is
 * used. Counts are numbers of samples, so the effective timing follows the sensor delivery rate.
 */
package com.baidu.baidumaps.common.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 监听手机震动
 */
public class ShakeDetector {

    /**
     * Created by the first getInstance call and shared by every later caller.
     */
    public static ShakeDetector instance = null;

    private OnShakeListener listener;
    private Context context;
    private Sensor accelerometer;
    private SensorManager sensorManager;

    private float lastX, lastY, lastZ;
    private double magnitude;
    public ShakeState shakeState = new ShakeState();

    public interface OnShakeListener {
        public void onShake();
    }

    private ShakeDetector(Context context) {
        this.context = context;
        sensorManager = (SensorManager) this.context
                .getSystemService(Context.SENSOR_SERVICE);
        // Linear acceleration excludes gravity, so a device at rest reads near zero and the
        // threshold of 15 measures movement only.
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    /**
     * 获取震动传感器实例
     */
    public static ShakeDetector getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing detector whatever
        // context they pass.
        if (instance == null) {
            instance = new ShakeDetector(context);
        }
        return instance;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        this.listener = listener;
    }

    /**
     * 开始监听
     */
    public void start() {
        sensorManager.registerListener(sensorListener, accelerometer,
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * 停止监听
     */
    public void stop() {
        sensorManager.unregisterListener(sensorListener, accelerometer);
    }

    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            lastX = event.values[0];
            lastY = event.values[1];
            lastZ = event.values[2];

            // Euclidean length of the sample. For example, (9, 12, 0) gives exactly 15, which does
            // not count as shaking because the test below is strictly greater.
            magnitude = Math.sqrt(lastX * lastX + lastY * lastY + lastZ
                    * lastZ);
            magnitude = Math.abs(magnitude);

            if (magnitude > 15) {
                //满足震动开始条件，需要考虑是否是最近第一次检测到
                //如果已经连续很多次都没有震动，则本次为新的震动开始
                //如果刚刚已经检测到震动，则继续累加
                if (shakeState.idleCount >= 18) {
                    // After 18 or more quiet samples the previous burst is treated as finished, so
                    // its extremes and accumulated count are dropped rather than combined with
                    // this one.
                    shakeState = new ShakeState();
                } else if (shakeState.idleCount != 0) {
                    // A pause shorter than 18 samples keeps the same state, so bursts close
                    // together add up toward the accumulated threshold in isShake.
                    shakeState.idleCount = 0;
                }

                shakeState.updateExtremes(lastX, lastY, lastZ);
                shakeState.shakeCount++;
            } else {
                // A non-zero shakeCount means this is the first quiet sample after a burst, which
                // is the only point where a burst is evaluated.
                if (shakeState.shakeCount != 0) {
                    if (shakeState.isShake()) {
                        // listener must be set before start, since it is called without a check.
                        // Replacing the state afterwards makes the next shake build its extremes
                        // and count from zero.
                        listener.onShake();
                        shakeState = new ShakeState();
                    }
                    // isShake adds shakeCount into accumulatedCount, so clearing it here keeps the
                    // same burst from being counted twice at the next evaluation.
                    shakeState.shakeCount = 0;
                }
                shakeState.idleCount++;
            }
        }
    };

    /**
     * Per-gesture bookkeeping: idle and shake sample counters, plus the extremes, flags and ranges
     * that isShake derives its decision from.
     */
    class ShakeState {
        //非震动状态的累计次数
        public int idleCount = 0;
        //震动状态的当前次数（每当停止震动后，本次震动次数就应该归零）
        public int shakeCount = 0;
        //震动状态的累计次数，即最近震动了总共多少次
        public int accumulatedCount = 0;

        //xyz分轴的极值
        public float maxX = 0;
        public float minX = 0;
        public float maxY = 0;
        public float minY = 0;
        public float maxZ = 0;
        public float minZ = 0;

        //生成震动效果的轴向，true代表该轴经历了极端的正负值震荡
        public boolean shakeX = false;
        public boolean shakeY = false;
        public boolean shakeZ = false;

        //各轴向的极值分布范围
        public float rangeX = 0;
        public float rangeY = 0;
        public float rangeZ = 0;
        //各轴汇总得到的极值范围
        public float totalRange = 0;

        /**
         * Maxima start at 0 and only positive samples raise them, and minima start at 0 and only
         * negative samples lower them, so each max stays at or above 0 and each min at or below 0.
         */
        public void updateExtremes(float lastX, float lastY, float lastZ) {
            if (lastX > 0 && lastX > maxX) {
                maxX = lastX;
            }
            if (lastX < 0 && lastX < minX) {
                minX = lastX;
            }

            if (lastY > 0 && lastY > maxY) {
                maxY = lastY;
            }
            if (lastY < 0 && lastY < minY) {
                minY = lastY;
            }

            if (lastZ > 0 && lastZ > maxZ) {
                maxZ = lastZ;
            }
            if (lastZ < 0 && lastZ < minZ) {
                minZ = lastZ;
            }
        }

        /**
         * 根据震动极值判断是否在生成了震动效果
         */
        public boolean isShake() {
            // An axis counts as swung only when it has passed 10 in one direction and -10 in the
            // other during this state. The flags stay set once raised.
            if (maxX > 10 && minX < -10) {
                shakeX = true;
            }

            if (maxY > 10 && minY < -10) {
                shakeY = true;
            }

            if (maxZ > 10 && minZ < -10) {
                shakeZ = true;
            }

            rangeX = maxX - minX;
            rangeY = maxY - minY;
            rangeZ = maxZ - minZ;
            totalRange = rangeX + rangeY + rangeZ;

            //累积本次震动次数
            accumulatedCount += shakeCount;

            // Example: bursts of 9 and 8 samples within the idle window give accumulatedCount 17,
            // which is over 15. With maxX 14 and minX -18, shakeX is set and rangeX is 32, which
            // is over 30, so the shake is reported. Because this method changes the counts and
            // flags, it runs once per burst end.
            if (accumulatedCount > 15 &&
                    (shakeX || shakeY || shakeZ) &&
                    (rangeX > 30 || rangeY > 30 || rangeZ > 30 || totalRange > 55)) {
                return true;
            }

            return false;
        }

    }
}
