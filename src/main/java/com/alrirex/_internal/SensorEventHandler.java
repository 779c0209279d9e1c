/*
 * Handles each sensor event for a SensorReadingManager. While the useMainLooperTimer flag is set
 * and the analyzer in positioningOptions is incomplete, it records the first sample of each sensor
 * type; once the analyzer is complete, it chooses how timestamps will be corrected. It then maps
 * the sensor type to an output type, counts samples per type, corrects the timestamp when needed
 * and feeds the three values to the processing manager, with an optional CSV dump and a periodic
 * check for stalled sensors.
 */
package com.alrirex._internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.util.Locale;

final class SensorEventHandler extends SensorListener {

    final SensorReadingManager collector;

    SensorEventHandler(SensorReadingManager collector) {
        this.collector = collector;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();

        long sampleTimeUsec = event.timestamp;

        // A zero eventCount means no event has been seen yet; the first event stores nanoTime
        // there, which serves as the reference for the timeout and the rate statistics.
        if (collector.eventCount == 0L) {
            collector.eventCount = System.nanoTime();
        }

        // The decision below runs once, on the event that completes the analyzer; later events
        // skip this whole block.
        if (SensorReadingManager.useMainLooperTimer &&
                !collector.positioningOptions.isComplete()) {
            SensorAnalyzer analyzer = collector.positioningOptions;
            // remember the first sample of each sensor type
            if (analyzer.sensors.get(sensorType) == null) {
                SensorAnalyzer.SensorData2 firstSample =
                        new SensorAnalyzer.SensorData2(sensorType, sampleTimeUsec);
                analyzer.sensors.put(sensorType, firstSample);
                analyzer.seenCount++;
            }
            if (!collector.positioningOptions.isComplete()) {
                long tookMsec = (long) ((System.nanoTime() - collector.eventCount) / 1e6);
                // Within 3000 ms of the first event the sample is dropped; e.g. an event 3200 ms
                // in logs the timeout and then continues to normal processing.
                if (tookMsec <= 3000L) {
                    Object[] args = {sensorType};
                    return;
                }
                String m = String.format(
                        "timed out (%d) waiting all sensors to respond, " +
                                "restarting, analyzed: %s",
                        tookMsec, collector.positioningOptions.toString());
                Logs.error(SensorReadingManager.TAG, m);
            } else {
                SensorAnalyzer result = collector.positioningOptions;
                SparseArray<SensorAnalyzer.SensorData2> enabledWithOffsets =
                        new SparseArray<>();

                SparseArray<SensorAnalyzer.SensorData2> monotonicSensors =
                        result.splitPairs(enabledWithOffsets);

                int enabledSensors = collector.activeSensors.size();
                int monoSensors = monotonicSensors.size();
                int offsetSensors = enabledWithOffsets.size();

                // Equal counts of active sensors and of the set splitPairs returns mean no
                // timestamp correction is applied.
                if (enabledSensors == monoSensors) {
                    Object[] args = {result};
                    collector.sensorsDisabled = false;
                } else {
                    // With exactly one entry in enabledWithOffsets and at least one in the
                    // returned set, a ClockOffset pairs two types; a magnetic-field main type
                    // while usingWifiSensor needs no correction, since those samples are dropped
                    // in the switch below.
                    if (offsetSensors == 1 && monoSensors > 0) {
                        int mainSensorType = enabledWithOffsets.valueAt(0).sensorType;
                        if (mainSensorType == Sensor.TYPE_MAGNETIC_FIELD && collector.usingWifiSensor) {
                            collector.sensorsDisabled = false;
                        } else {
                            Object[] args = {result};
                            int disabledSensorType = monotonicSensors.valueAt(0).sensorType;
                            // The magnetic field is passed over as reference when usingWifiSensor,
                            // and the next entry is taken instead.
                            if (collector.usingWifiSensor &&
                                    disabledSensorType == Sensor.TYPE_MAGNETIC_FIELD) {
                                disabledSensorType = monotonicSensors.valueAt(1).sensorType;
                            }
                            collector.positioningConfig = new ClockSync.ClockOffset(disabledSensorType, mainSensorType);
                            collector.sensorsDisabled = true;
                        }
                    } else {
                        Object[] args = {result};
                        collector.sensorsDisabled = true;
                        // With two or more offset sensors, or no monotonic sensor to relate to,
                        // all timestamps go through a nanoTime-based ClockSync.
                        collector.positioningConfig = ClockSync.create("nanoTime");
                    }
                }
            }
        }

        int outType;
        // Magnetic-field samples are dropped when usingWifiSensor and otherwise fall through to
        // share output type 0 and the lastWifiTime counter with type 14; the accelerometer maps to
        // 2, the gyroscope to 1, and other types are ignored.
        switch (sensorType) {
            case Sensor.TYPE_MAGNETIC_FIELD:
                if (collector.usingWifiSensor) {
                    return;
                }
            case 14:
                outType = 0;
                collector.lastWifiTime++;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                outType = 2;
                collector.startTime++;
                break;
            case Sensor.TYPE_GYROSCOPE:
                outType = 1;
                collector.lastSensorTime++;
                break;
            default:
                return;
        }

        // With correction active, positioningConfig rewrites the timestamp, and samples are
        // dropped until it reports ready.
        if (collector.sensorsDisabled) {
            sampleTimeUsec = collector.positioningConfig.adjust(sensorType, sampleTimeUsec);
            if (!collector.positioningConfig.isReady()) {
                if (Logs.isLoggable(SensorReadingManager.TAG, Log.DEBUG)) {
                    Object[] args = {collector.positioningConfig, sensorType};
                }
                return;
            }
        }

        float[] values = event.values;
        collector.processingManager.addSampleIMU(
                outType, sampleTimeUsec, values[0], values[1], values[2]);

        if (SensorReadingManager.debugWriteEnabled &&
                Logs.isLoggable(SensorReadingManager.TAG, Log.VERBOSE)) {
            try {
                // One line per sample holds the time, the output type and three values with five
                // decimals; Locale.US keeps the decimal point a dot.
                collector.eventWriter.write(String.format(Locale.US, "%d,%d,%.5f,%.5f,%.5f\n",
                        sampleTimeUsec, outType,
                        values[0], values[1], values[2]));
            } catch (IOException e) {
                // the debug dump is best effort only
            }
        }

        // Sum of the three per-type counters; at each multiple of 1000 it computes rates over the
        // seconds since the first event and checks for stalls.
        long result = collector.startTime + collector.lastSensorTime + collector.lastWifiTime;

        if (result % 1000 == 0) {
            double tookSecs = (System.nanoTime() - collector.eventCount) / 1e9;
            Object[] stats = {
                    collector.startTime, collector.startTime / tookSecs,
                    collector.lastSensorTime, collector.lastSensorTime / tookSecs,
                    collector.lastWifiTime, collector.lastWifiTime / tookSecs};
            // A counter below 5 percent of the total is reported as frozen, e.g. at 2000 samples
            // the threshold is 100, so a gyroscope count of 80 logs the error.
            long threshold = result / 20;
            if (collector.startTime < threshold
                    || collector.lastSensorTime< threshold
                    || collector.lastWifiTime < threshold) {
                Logs.error(SensorReadingManager.TAG,
                        "sensor has frozen? accelerationSamples: %d, gyroSamples: %d, " +
                                "magneticsSamples: %d",
                        collector.startTime, collector.lastSensorTime,
                        collector.lastWifiTime);
            }
        }
    }
}
