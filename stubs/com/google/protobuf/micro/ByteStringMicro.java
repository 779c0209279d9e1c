/*
 * Stand-in for the protobuf "micro" runtime (com.google.protobuf.micro), which no registry serves.
 * An immutable run of bytes, the value of a "bytes" field.
 */
package com.google.protobuf.micro;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public final class ByteStringMicro {
    public static final ByteStringMicro EMPTY = new ByteStringMicro(new byte[0]);

    private final byte[] bytes;

    private ByteStringMicro(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteStringMicro copyFrom(byte[] bytes, int offset, int size) {
        return new ByteStringMicro(Arrays.copyOfRange(bytes, offset, offset + size));
    }

    public static ByteStringMicro copyFrom(byte[] bytes) {
        return copyFrom(bytes, 0, bytes.length);
    }

    public static ByteStringMicro copyFromUtf8(String text) {
        try {
            return new ByteStringMicro(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public int size() {
        return bytes.length;
    }

    public boolean isEmpty() {
        return bytes.length == 0;
    }

    public byte byteAt(int index) {
        return bytes[index];
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    public String toStringUtf8() {
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteStringMicro && Arrays.equals(bytes, ((ByteStringMicro) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
