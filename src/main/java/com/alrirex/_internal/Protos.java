/*
 * Protocol Buffers wire-format messages in which each class keeps a value and a presence flag per
 * field. mergeFrom parses tags into fields, writeTo emits only the present fields, and
 * computeSerializedSize counts their bytes. getSerializedSize caches that count in memoizedSize,
 * with -1 meaning not yet counted. The setters of the string and long pair classes put the cache
 * back to -1, so the next call recounts. LocationMessage has no setters, so only mergeFrom marks
 * its fields present.
 */
package com.alrirex._internal;

import java.io.IOException;

public final class Protos {
    public static final class LocationMessage extends ProtoMessage {
        /**
         * Set only by mergeFrom; while false, writeTo and the size count skip latitude even if the
         * public field was assigned.
         */
        private boolean hasLatitude;
        public double latitude = 0.;

        private boolean hasLongitude;
        public double longitude = 0.;

        private boolean hasAccuracy;
        private float accuracy = 0.F;

        private boolean hasHeading;
        private float heading = 0.F;

        @Override
        public ProtoMessage mergeFrom(final CodedInputStream in) throws IOException {
            // Reads tags until the input ends or skipField declines; a field seen twice keeps its
            // last value.
            for (;;) {
                final int tag = in.readTag();

                switch (tag) {
                    default:
                        // Tags of other fields or wire types are skipped; a false from skipField
                        // ends parsing and returns the fields read so far.
                        if (!in.skipField(tag)) return this;
                        break;
                    // Zero is never a valid protobuf tag, so it ends the message.
                    case 0:
                        return this;
                    // Tag 0x09 is (1 << 3) | 1: field 1 with the 64-bit fixed wire type, read as
                    // the raw IEEE 754 bits of a double.
                    case 0x09:
                        final double lat = Double.longBitsToDouble(in.readFixed64());
                        hasLatitude = true;
                        latitude = lat;

                        break;
                    case 0x11:
                        final double lng = Double.longBitsToDouble(in.readFixed64());
                        hasLongitude = true;
                        longitude = lng;

                        break;
                    // Tag 0x1d is (3 << 3) | 5: field 3 with the 32-bit fixed wire type, so four
                    // bytes become a float.
                    case 0x1d:
                        final float acc = Float.intBitsToFloat(in.readFixed32());
                        hasAccuracy = true;
                        accuracy = acc;

                        break;
                    case 0x25:
                        final float heading = Float.intBitsToFloat(in.readFixed32());
                        hasHeading = true;
                        this.heading = heading;

                        break;
                }
            }
        }

        @Override
        public void writeTo(final ProtoEncoder s) throws IOException {
            if (hasLatitude) s.writeDouble(1, latitude);
            if (hasLongitude) s.writeDouble(2, longitude);
            if (hasAccuracy) s.writeFloat(3, accuracy);
            if (hasHeading) s.writeFloat(4, heading);
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;

            // Each present field costs its tag plus a fixed payload; if tagSize gives one byte for
            // fields 1 to 4, all four present give (1+8)+(1+8)+(1+4)+(1+4) = 28 bytes.
            if (hasLatitude) size += ProtoEncoder.tagSize(1) + 8;
            if (hasLongitude) size += ProtoEncoder.tagSize(2) + 8;
            if (hasAccuracy) size += ProtoEncoder.tagSize(3) + 4;
            if (hasHeading) size += ProtoEncoder.tagSize(4) + 4;

            // Stored so later getSerializedSize calls return it without recounting.
            memoizedSize = size;

            return size;
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) computeSerializedSize();

            return memoizedSize;
        }
    }

    public static final class StringPairMessage extends ProtoMessage {
        private boolean hasKey;
        private String key = "";

        private boolean hasValue;
        private String value = "";

        /**
         * Marks the key present even for an empty string, so writeTo still emits field 1, and
         * clears the cached size.
         */
        public StringPairMessage setKey(final String key) {
            hasKey = true;
            this.key = key;
            memoizedSize = -1;

            return this;
        }

        public StringPairMessage setValue(final String value) {
            hasValue = true;
            this.value = value;
            memoizedSize = -1;

            return this;
        }

        @Override
        public ProtoMessage mergeFrom(final CodedInputStream in) throws IOException {
            for (;;) {
                final int tag = in.readTag();

                switch (tag) {
                    default:
                        if (!in.skipField(tag)) return this;
                        break;
                    case 0:
                        return this;
                    // Tag 0x0a is (1 << 3) | 2, a length-delimited field 1; going through setKey
                    // sets the flag and clears the cached size.
                    case 0x0a:
                        setKey(in.readString());

                        break;
                    case 0x12:
                        setValue(in.readString());

                        break;
                }
            }
        }

        @Override
        public void writeTo(final ProtoEncoder s) throws IOException {
            if (hasKey) s.writeString(1, key);
            if (hasValue) s.writeString(2, value);
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;

            if (hasKey) size += ProtoEncoder.stringSize(1, key);
            if (hasValue) size += ProtoEncoder.stringSize(2, value);

            memoizedSize = size;

            return size;
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) computeSerializedSize();

            return memoizedSize;
        }
    }

    public static final class LongPairMessage extends ProtoMessage {
        private boolean hasTimestamp;
        private long timestampMs = 0L;

        private boolean hasDuration;
        private long durationMs = 0L;

        /**
         * Marks the timestamp present even when it is zero, so it is still written, and clears the
         * cached size.
         */
        public LongPairMessage setTimestampMs(final long timestampMs) {
            hasTimestamp = true;
            this.timestampMs = timestampMs;
            memoizedSize = -1;

            return this;
        }

        public LongPairMessage setDurationMs(final long durationMs) {
            hasDuration = true;
            this.durationMs = durationMs;
            memoizedSize = -1;

            return this;
        }

        @Override
        public ProtoMessage mergeFrom(final CodedInputStream in) throws IOException {
            for (;;) {
                final int tag = in.readTag();

                switch (tag) {
                    default:
                        if (!in.skipField(tag)) return this;
                        break;
                    case 0:
                        return this;
                    // Tag 0x08 is field 1 with the varint wire type; readInt64 turns that varint
                    // into the signed timestamp.
                    case 0x08:
                        setTimestampMs(in.readInt64());

                        break;
                    case 0x10:
                        setDurationMs(in.readInt64());

                        break;
                }
            }
        }

        @Override
        public void writeTo(final ProtoEncoder s) throws IOException {
            if (hasTimestamp) s.writeInt64(1, timestampMs);
            if (hasDuration) s.writeInt64(2, durationMs);
        }

        @Override
        public int computeSerializedSize() {
            int size = 0;

            // Varint payloads grow with the value, so this count depends on the values, unlike
            // LocationMessage's fixed widths.
            if (hasTimestamp) size += ProtoEncoder.int64Size(1, timestampMs);
            if (hasDuration) size += ProtoEncoder.int64Size(2, durationMs);

            memoizedSize = size;

            return size;
        }

        private int memoizedSize = -1;

        @Override
        public int getSerializedSize() {
            if (memoizedSize < 0) computeSerializedSize();

            return memoizedSize;
        }
    }
}
