/*
 * Maps sensor timestamps in microseconds onto one common clock. create maps each sensor onto
 * System.nanoTime, and ClockOffset maps one sensor onto a reference sensor's clock. Callers pass
 * every sample through adjust. isReady tells whether shifted times are being returned yet. Each
 * offset is fixed by the first sample that can set it and never changes afterwards.
 */
package com.alrirex._internal;

/** Brings sensor timestamps (microseconds) that run on different clocks onto one clock. */
abstract class ClockSync {

    abstract long adjust(int sensorType, long timeUsec);

    abstract boolean isReady();

    /** "nanoTime": every sensor is mapped onto System.nanoTime from its first sample. */
    static ClockSync create(String clock) {
        if (!"nanoTime".equals(clock)) {
            throw new IllegalArgumentException("unsupported clock: " + clock);
        }
        return new ClockSync() {
            private final android.util.SparseArray<Long> offsets = new android.util.SparseArray<>();

            @Override
            long adjust(int sensorType, long timeUsec) {
                Long offset = offsets.get(sensorType);
                if (offset == null) {
                    // The offset is fixed at the first sample of each sensor type. With nanoTime
                    // at 5,000,000 µs and a sample at 1,200 µs it is 4,998,800, so that sample
                    // maps to 5,000,000 and later samples keep their spacing.
                    offset = System.nanoTime() / 1000L - timeUsec;
                    offsets.put(sensorType, offset);
                }
                return timeUsec + offset;
            }

            @Override
            boolean isReady() {
                return true;
            }

            @Override
            public String toString() {
                return "ClockSync{nanoTime}";
            }
        };
    }

    /** Moves the samples of one sensor onto the clock of a reference sensor. */
    static final class ClockOffset extends ClockSync {
        private final int referenceType;
        private final int adjustedType;
        /**
         * -1 means no reference sample yet. adjust tests for >= 0, so a negative reference
         * timestamp does not count as seen.
         */
        private long lastReference = -1;
        private Long offset;

        ClockOffset(int referenceType, int adjustedType) {
            this.referenceType = referenceType;
            this.adjustedType = adjustedType;
        }

        @Override
        long adjust(int sensorType, long timeUsec) {
            if (sensorType == referenceType) {
                lastReference = timeUsec;
            } else if (sensorType == adjustedType) {
                // The offset is taken once, from the latest reference sample before the first
                // adjusted one. A reference at 1,000 then an adjusted sample at 400 gives 600, and
                // that offset then stays fixed.
                if (offset == null && lastReference >= 0) {
                    offset = lastReference - timeUsec;
                }
                if (offset != null) {
                    return timeUsec + offset;
                }
            }
            // Reference samples, other sensor types and adjusted samples that arrive before any
            // reference pass through unchanged.
            return timeUsec;
        }

        @Override
        boolean isReady() {
            return offset != null;
        }

        @Override
        public String toString() {
            return "ClockOffset{" + referenceType + "->" + adjustedType + ", offset=" + offset + "}";
        }
    }
}
