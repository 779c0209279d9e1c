/*
 * Builds a UUID message from its two 64-bit halves, stored as int64 fields 1 (most significant)
 * and 2 (least significant).
 */
package com.alrirex._internal;

public final class CommonMessages {
    public static final class Uuid extends PositioningMessages.Fields {
        public Uuid setMostSignificantBits(long bits) { return (Uuid) put(1, bits); }
        public Uuid setLeastSignificantBits(long bits) { return (Uuid) put(2, bits); }
    }
}
