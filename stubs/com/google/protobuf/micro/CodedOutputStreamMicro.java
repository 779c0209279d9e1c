/*
 * Stand-in for the protobuf "micro" runtime (com.google.protobuf.micro), which no registry serves.
 * Writes the protobuf wire format into a byte array, with the matching compute*Size helpers.
 */
package com.google.protobuf.micro;

import java.io.IOException;

public final class CodedOutputStreamMicro {
    private final byte[] buffer;
    private int pos;
    private final int limit;

    private CodedOutputStreamMicro(byte[] buffer, int off, int len) {
        this.buffer = buffer;
        this.pos = off;
        this.limit = off + len;
    }

    public static CodedOutputStreamMicro newInstance(byte[] flatArray) {
        return newInstance(flatArray, 0, flatArray.length);
    }

    public static CodedOutputStreamMicro newInstance(byte[] flatArray, int off, int len) {
        return new CodedOutputStreamMicro(flatArray, off, len);
    }

    public void writeDouble(int field, double value) throws IOException {
        writeTag(field, WireFormatMicro.WIRETYPE_FIXED64);
        writeRawLittleEndian64(Double.doubleToRawLongBits(value));
    }

    public void writeFloat(int field, float value) throws IOException {
        writeTag(field, WireFormatMicro.WIRETYPE_FIXED32);
        writeRawLittleEndian32(Float.floatToRawIntBits(value));
    }

    public void writeInt64(int field, long value) throws IOException {
        writeTag(field, WireFormatMicro.WIRETYPE_VARINT);
        writeRawVarint64(value);
    }

    /** Negative values take ten bytes, sign-extended to 64 bits, as the format requires. */
    public void writeInt32(int field, int value) throws IOException {
        writeTag(field, WireFormatMicro.WIRETYPE_VARINT);
        writeRawVarint64(value);
    }

    public void writeBool(int field, boolean value) throws IOException {
        writeTag(field, WireFormatMicro.WIRETYPE_VARINT);
        writeRawByte(value ? 1 : 0);
    }

    public void writeString(int field, String value) throws IOException {
        writeBytes(field, ByteStringMicro.copyFromUtf8(value));
    }

    public void writeBytes(int field, ByteStringMicro value) throws IOException {
        writeTag(field, WireFormatMicro.WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint64(value.size());
        writeRawBytes(value.toByteArray());
    }

    public void writeMessage(int field, MessageMicro value) throws IOException {
        writeTag(field, WireFormatMicro.WIRETYPE_LENGTH_DELIMITED);
        writeRawVarint64(value.getCachedSize());
        value.writeTo(this);
    }

    public void writeTag(int field, int wireType) throws IOException {
        writeRawVarint64(WireFormatMicro.makeTag(field, wireType));
    }

    public void writeRawVarint64(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            writeRawByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeRawByte((int) value);
    }

    public void writeRawLittleEndian32(int value) throws IOException {
        for (int i = 0; i < 4; i++) {
            writeRawByte(value >>> (8 * i));
        }
    }

    public void writeRawLittleEndian64(long value) throws IOException {
        writeRawLittleEndian32((int) value);
        writeRawLittleEndian32((int) (value >>> 32));
    }

    public void writeRawBytes(byte[] value) throws IOException {
        for (byte b : value) {
            writeRawByte(b);
        }
    }

    public void writeRawByte(int value) throws IOException {
        // Running out of room throws a plain IOException here, unlike the real runtime, which
        // throws its own OutOfSpaceException subclass, so code that catches that subclass to
        // detect a too-small buffer does not catch this one.
        if (pos == limit) {
            throw new IOException("out of space while writing a message");
        }
        buffer[pos++] = (byte) value;
    }

    public int spaceLeft() {
        return limit - pos;
    }

    public static int computeDoubleSize(int field, double value) {
        return computeTagSize(field) + 8;
    }

    public static int computeFloatSize(int field, float value) {
        return computeTagSize(field) + 4;
    }

    public static int computeInt64Size(int field, long value) {
        return computeTagSize(field) + computeRawVarint64Size(value);
    }

    public static int computeInt32Size(int field, int value) {
        return computeTagSize(field) + computeRawVarint64Size(value);
    }

    public static int computeBoolSize(int field, boolean value) {
        return computeTagSize(field) + 1;
    }

    public static int computeStringSize(int field, String value) {
        return computeBytesSize(field, ByteStringMicro.copyFromUtf8(value));
    }

    public static int computeBytesSize(int field, ByteStringMicro value) {
        return computeTagSize(field) + computeRawVarint64Size(value.size()) + value.size();
    }

    public static int computeMessageSize(int field, MessageMicro value) {
        int size = value.getSerializedSize();
        return computeTagSize(field) + computeRawVarint64Size(size) + size;
    }

    public static int computeTagSize(int field) {
        return computeRawVarint64Size(WireFormatMicro.makeTag(field, 0));
    }

    public static int computeRawVarint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }
}
