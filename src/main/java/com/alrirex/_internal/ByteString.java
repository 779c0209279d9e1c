/*
 * Holds an immutable byte sequence that is compared and hashed by content, so equal sequences can
 * serve as map keys. wrap and copyOfRange copy their input, and toByteArray hands out a fresh
 * copy, so callers never share the internal array.
 */
package com.alrirex._internal;

/**
 * Immutable byte sequence compared by content.
 */
public final class ByteString {

    /**
     * Package-visible so code in the same package can read the bytes without copying; it must not
     * be written to, or the cached hash and equality stop matching the content.
     */
    final byte[] data;
    private volatile int hash = 0;

    private ByteString(byte[] bytes) {
        this.data = bytes;
    }

    public static ByteString wrap(byte[] bytes) {
        return copyOfRange(bytes, 0, bytes.length);
    }

    /**
     * Copies length bytes starting at start; a range that falls outside original makes
     * System.arraycopy throw.
     */
    public static ByteString copyOfRange(byte[] original, int start, int length) {
        byte[] array = new byte[length];
        System.arraycopy(original, start, array, 0, length);
        return new ByteString(array);
    }

    public final byte[] toByteArray() {
        int length = this.data.length;
        byte[] bytes = new byte[length];
        System.arraycopy(this.data, 0, bytes, 0, length);
        return bytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ByteString)) {
            return false;
        }

        final ByteString that = (ByteString) obj;
        final int thisSize = this.data.length;
        if (thisSize != that.data.length) {
            return false;
        }
        for (int i = 0; i < thisSize; i++) {
            if (this.data[i] != that.data[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is cached lazily and seeded with the length, so the bytes {1, 2} give 2*31+1 =
        // 63, then 63*31+2 = 1955.
        int h = this.hash;
        if (h == 0) {
            byte[] bs = this.data;
            int size = this.data.length;
            h = size;
            for (int i = 0; i < size; i++) {
                h = h * 31 + bs[i];
            }
            // 0 marks a hash that is not computed yet
            if (h == 0) {
                h = 1;
            }
            this.hash = h;
        }
        return h;
    }

    public static final ByteString EMPTY = new ByteString(new byte[0]);
}
