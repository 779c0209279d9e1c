/*
 * Stand-in for the protobuf "micro" runtime (com.google.protobuf.micro), which no registry serves.
 * Reads the protobuf wire format (varints, fixed 32/64-bit, length-delimited fields,
 * groups) from a byte array, within nested length limits.
 */
package com.google.protobuf.micro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CodedInputStreamMicro {
    private final byte[] buffer;
    private int pos;
    /** Absolute end of the current message: the whole input, or a pushed limit. */
    private int limit;
    private int lastTag;

    private CodedInputStreamMicro(byte[] buffer, int off, int len) {
        this.buffer = buffer;
        this.pos = off;
        this.limit = off + len;
    }

    public static CodedInputStreamMicro newInstance(byte[] buf) {
        return newInstance(buf, 0, buf.length);
    }

    public static CodedInputStreamMicro newInstance(byte[] buf, int off, int len) {
        return new CodedInputStreamMicro(buf, off, len);
    }

    /**
     * Reads the whole stream into memory before any parsing starts, unlike the real runtime, which
     * refills a small buffer from the stream as fields are read; a stream that never reaches its
     * end blocks here, and the full input is held at once.
     */
    public static CodedInputStreamMicro newInstance(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = input.read(chunk)) != -1) {
            out.write(chunk, 0, n);
        }
        return newInstance(out.toByteArray());
    }

    /** Returns the next tag, or 0 at the end of the input or of the current limit. */
    public int readTag() throws IOException {
        if (isAtEnd()) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        if (WireFormatMicro.getTagFieldNumber(lastTag) == 0) {
            throw InvalidProtocolBufferMicroException.invalidTag();
        }
        return lastTag;
    }

    public void checkLastTagWas(int value) throws InvalidProtocolBufferMicroException {
        if (lastTag != value) {
            throw new InvalidProtocolBufferMicroException("message end-group tag did not match");
        }
    }

    /** Skips the field whose tag was just read; returns false for an end-group tag. */
    public boolean skipField(int tag) throws IOException {
        switch (WireFormatMicro.getTagWireType(tag)) {
            case WireFormatMicro.WIRETYPE_VARINT:
                readRawVarint64();
                return true;
            case WireFormatMicro.WIRETYPE_FIXED64:
                skipRawBytes(8);
                return true;
            case WireFormatMicro.WIRETYPE_LENGTH_DELIMITED:
                skipRawBytes(readRawVarint32());
                return true;
            case WireFormatMicro.WIRETYPE_START_GROUP:
                skipMessage();
                checkLastTagWas(WireFormatMicro.makeTag(WireFormatMicro.getTagFieldNumber(tag),
                        WireFormatMicro.WIRETYPE_END_GROUP));
                return true;
            case WireFormatMicro.WIRETYPE_END_GROUP:
                return false;
            case WireFormatMicro.WIRETYPE_FIXED32:
                skipRawBytes(4);
                return true;
            default:
                throw new InvalidProtocolBufferMicroException("message has an invalid wire type");
        }
    }

    public void skipMessage() throws IOException {
        while (true) {
            int tag = readTag();
            if (tag == 0 || !skipField(tag)) {
                return;
            }
        }
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(readRawLittleEndian64());
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(readRawLittleEndian32());
    }

    public long readUInt64() throws IOException {
        return readRawVarint64();
    }

    public long readInt64() throws IOException {
        return readRawVarint64();
    }

    public int readInt32() throws IOException {
        return readRawVarint32();
    }

    public int readUInt32() throws IOException {
        return readRawVarint32();
    }

    public int readFixed32() throws IOException {
        return readRawLittleEndian32();
    }

    public long readFixed64() throws IOException {
        return readRawLittleEndian64();
    }

    public boolean readBool() throws IOException {
        return readRawVarint64() != 0;
    }

    public String readString() throws IOException {
        return readBytes().toStringUtf8();
    }

    public ByteStringMicro readBytes() throws IOException {
        int size = readRawVarint32();
        checkAvailable(size);
        ByteStringMicro result = ByteStringMicro.copyFrom(buffer, pos, size);
        pos += size;
        return result;
    }

    /** Reads a length-delimited embedded message into the given one. */
    public void readMessage(MessageMicro message) throws IOException {
        // Nesting depth is not counted here, unlike the real runtime, which throws once embedded
        // messages nest past its recursion limit; deeply nested input recurses through mergeFrom
        // until the Java stack runs out.
        int oldLimit = pushLimit(readRawVarint32());
        message.mergeFrom(this);
        checkLastTagWas(0);
        popLimit(oldLimit);
    }

    /** Narrows reading to the next byteLimit bytes; returns the limit to restore. */
    public int pushLimit(int byteLimit) throws InvalidProtocolBufferMicroException {
        checkAvailable(byteLimit);
        int old = limit;
        limit = pos + byteLimit;
        return old;
    }

    public void popLimit(int oldLimit) {
        limit = oldLimit;
    }

    /**
     * With no limit pushed this gives the bytes left to the end of the input, unlike the real
     * runtime, which returns -1 when no limit is set; callers that test for -1 to mean "no limit"
     * never see it here.
     */
    public int getBytesUntilLimit() {
        return limit - pos;
    }

    public boolean isAtEnd() {
        return pos >= limit;
    }

    public int readRawVarint32() throws IOException {
        return (int) readRawVarint64();
    }

    public long readRawVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw InvalidProtocolBufferMicroException.malformedVarint();
    }

    public int readRawLittleEndian32() throws IOException {
        checkAvailable(4);
        int r = (buffer[pos] & 0xff) | (buffer[pos + 1] & 0xff) << 8
                | (buffer[pos + 2] & 0xff) << 16 | (buffer[pos + 3] & 0xff) << 24;
        pos += 4;
        return r;
    }

    public long readRawLittleEndian64() throws IOException {
        long lo = readRawLittleEndian32() & 0xffffffffL;
        long hi = readRawLittleEndian32() & 0xffffffffL;
        return lo | hi << 32;
    }

    public byte readRawByte() throws IOException {
        checkAvailable(1);
        return buffer[pos++];
    }

    public void skipRawBytes(int size) throws IOException {
        checkAvailable(size);
        pos += size;
    }

    private void checkAvailable(int size) throws InvalidProtocolBufferMicroException {
        if (size < 0) {
            throw InvalidProtocolBufferMicroException.negativeSize();
        }
        if (size > limit - pos) {
            throw InvalidProtocolBufferMicroException.truncated();
        }
    }
}
