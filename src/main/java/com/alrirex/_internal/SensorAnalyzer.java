/*
 * Tracks sensors by type in a SparseArray and sorts them by how close their timestamps are.
 * splitPairs compares the timestamps of every pair of stored sensors, returns those within
 * 2,000,000,000 units of at least one other, and puts the rest into the caller's array. seenCount
 * is not changed here; isComplete compares it with the count given at construction.
 */
package com.alrirex._internal;

import android.util.SparseArray;

public final class SensorAnalyzer {

    private static final String TAG = Logs.makeTag("SensorAnalyzer");

    /** Collects the constructor's arguments. */
    public static final class Builder {
        public int size;
    }
    /**
     * Fixed at construction; also the initial capacity of sensors.
     */
    private int expectedCount;
    public int seenCount;
    public SparseArray<SensorData2> sensors;


    private SensorAnalyzer(int expectedCount) {
        this.expectedCount = expectedCount;
        sensors = new SparseArray<>(expectedCount);
    }

    /**
     * The byte argument is ignored; it only gives this public constructor a signature distinct
     * from the private one.
     */
    public SensorAnalyzer(int length, byte b) {
        this(length);
    }

    /**
     * pairs is an output: unmatched sensors are put there keyed by type, while matched ones are
     * returned. Compares all pairs, so the work grows with the square of the sensor count.
     */
    public final SparseArray<SensorData2> splitPairs(SparseArray<SensorData2> pairs) {
        SparseArray<SensorData2> splits = new SparseArray<>();
        int numPairs = sensors.size();
        for (int i = 0; i < numPairs; ++i) {
            SensorData2 pair = sensors.valueAt(i);
            for (int j = i + 1; j < numPairs; ++j) {
                SensorData2 pair2 = sensors.valueAt(j);
                long min = Math.min(pair.firstTimestamp, pair2.firstTimestamp);
                long max = Math.max(pair.firstTimestamp, pair2.firstTimestamp);
                // Inclusive window; e.g. timestamps 1,000,000,000 and 3,000,000,000 differ by
                // exactly 2,000,000,000 and both are kept.
                if (max - min <= 2000000000L) {
                    splits.put(pair.sensorType, pair);
                    splits.put(pair2.sensorType, pair2);
                }
            }
        }
        // The second pass runs only when some sensor was left out; indexOfValue matches by
        // reference, not equals.
        if (splits.size() < numPairs) {
            for (int i = 0; i < numPairs; ++i) {
                SensorData2 pair = sensors.valueAt(i);
                if (splits.indexOfValue(pair) < 0) {
                    pairs.put(pair.sensorType, pair);
                }
            }
        }
        return splits;
    }

    public final boolean isComplete() {
        return seenCount >= expectedCount;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("SensorAnalyzer{");
        sb.append("mNumExpectedSensors=").append(expectedCount);
        sb.append(", mNumSeenSensors=").append(seenCount);
        sb.append(", mSensors=").append(sensors);
        sb.append('}');
        return sb.toString();
    }

    public static final class Counter {
        public int value;
    }

    /**
     * Pairs a sensor type with the timestamp that splitPairs compares.
     */
    public static final class SensorData2 {
        public final long firstTimestamp;
        public final int sensorType;

        public SensorData2(int type, long timestamp) {
            sensorType = type;
            firstTimestamp = timestamp;
        }

        @Override
        public final String toString() {
            final StringBuilder sb = new StringBuilder("SensorData{");
            sb.append("sensorType=").append(sensorType);
            sb.append(", firstTimestamp=").append(firstTimestamp);
            sb.append('}');
            return sb.toString();
        }
    }
}
