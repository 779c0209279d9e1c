/*
 * Decodes protobuf wire data from a window of a byte array between a position and a limit. It
 * records the last tag so callers can confirm that a message or group ended where expected.
 * Messages pull tags with readTag until it returns 0, then call the typed readers or skipField.
 * readMessage narrows the limit for a nested message and restores it afterwards. Raw byte and
 * length reads first pass need, so a read past the limit raises a ProtoException.
 */
package com.alrirex._internal;

import java.io.IOException;

/** Reads protobuf wire data from a byte array. */
public abstract class ProtoReader {
    private final byte[] buffer;
    private int position;
    /**
     * Exclusive end of the readable window. readMessage lowers it for an embedded message.
     */
    private int limit;
    private int lastTag;

    ProtoReader(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    /** Returns 0 at the end of the input. */
    public final int readTag() throws IOException {
        // Reaching the limit is the normal end of a message, recorded as last tag 0 for
        // checkLastTagWas.
        if (position == limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = readRawVarint32();
        // Field number 0 is invalid, so a zero tag read from the data is malformed input, not an
        // end marker.
        if (lastTag == 0) {
            throw new ProtoException("Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    final void checkLastTagWas(int value) throws ProtoException {
        if (lastTag != value) {
            throw new ProtoException("Protocol message end-group tag did not match expected tag.");
        }
    }

    /** Skips one field; false for an end-group tag. */
    public final boolean skipField(int tag) throws IOException {
        // The wire type is the tag's low 3 bits: 0 varint, 1 eight bytes, 2 length-prefixed, 3
        // group start, 4 group end, 5 four bytes.
        switch (WireTag.getTagWireType(tag)) {
            case 0:
                readRawVarint64();
                return true;
            case 1:
                readRawLittleEndian64();
                return true;
            case 2:
                skip(readRawVarint32());
                return true;
            case 3:
                // A group is skipped field by field until its end-group tag, on which skipField
                // returns false. The end tag must carry the same field number: for field 2 the
                // start tag 19 needs end tag 20.
                int t;
                do {
                    t = readTag();
                } while (t != 0 && skipField(t));
                checkLastTagWas(WireTag.makeTag(WireTag.getTagFieldNumber(tag), 4));
                return true;
            case 4:
                return false;
            case 5:
                readRawLittleEndian32();
                return true;
            default:
                throw new ProtoException("Protocol message tag had invalid wire type.");
        }
    }

    public final double readDouble() throws IOException {
        return Double.longBitsToDouble(readRawLittleEndian64());
    }

    public final float readFloat() throws IOException {
        return Float.intBitsToFloat(readRawLittleEndian32());
    }

    public final int readInt32() throws IOException {
        return readRawVarint32();
    }

    public final long readInt64() throws IOException {
        return readRawVarint64();
    }

    public final int readUInt32() throws IOException {
        return readRawVarint32();
    }

    public final int readSInt32() throws IOException {
        int n = readRawVarint32();
        // ZigZag decoding: 1 gives -1, 2 gives 1, 3 gives -2.
        return (n >>> 1) ^ -(n & 1);
    }

    public final int readFixed32() throws IOException {
        return readRawLittleEndian32();
    }

    public final long readFixed64() throws IOException {
        return readRawLittleEndian64();
    }

    public final String readString() throws IOException {
        int size = readRawVarint32();
        // need checks the length before the String constructor, so a bad length throws
        // ProtoException rather than an index error.
        need(size);
        String s = new String(buffer, position, size, "UTF-8");
        position += size;
        return s;
    }

    public final ByteString readBytes() throws IOException {
        int size = readRawVarint32();
        need(size);
        ByteString b = ByteString.copyOfRange(buffer, position, size);
        position += size;
        return b;
    }

    /** Reads a length-delimited message into the given one. */
    public final void readMessage(ProtoMessage message) throws IOException {
        int length = readRawVarint32();
        need(length);
        // The outer limit is saved and restored so that reading continues in the enclosing
        // message. checkLastTagWas(0) requires the child to have stopped at the embedded end, not
        // at an end-group tag.
        int oldLimit = limit;
        limit = position + length;
        message.mergeFrom(this);
        checkLastTagWas(0);
        limit = oldLimit;
    }

    final int readRawVarint32() throws IOException {
        // Keeps the low 32 bits, so a negative int32 written as ten varint bytes reads back
        // correctly.
        return (int) readRawVarint64();
    }

    final long readRawVarint64() throws IOException {
        long result = 0;
        // Each byte carries seven payload bits, lowest group first, and a set high bit means more
        // bytes follow. For 0xAC 0x02: 0x2C | (0x02 << 7) = 300.
        for (int shift = 0; shift < 64; shift += 7) {
            byte b = readRawByte();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        // Reached after ten bytes that all have the continuation bit set.
        throw new ProtoException("CodedInputStream encountered a malformed varint.");
    }

    public final int readRawLittleEndian32() throws IOException {
        int r = 0;
        for (int i = 0; i < 4; i++) {
            // Little-endian, so the first byte is the lowest. & 0xff stops a negative byte from
            // sign-extending over the higher bits.
            r |= (readRawByte() & 0xff) << (8 * i);
        }
        return r;
    }

    public final long readRawLittleEndian64() throws IOException {
        long r = 0;
        for (int i = 0; i < 8; i++) {
            r |= (long) (readRawByte() & 0xff) << (8 * i);
        }
        return r;
    }

    private byte readRawByte() throws IOException {
        need(1);
        return buffer[position++];
    }

    private void skip(int size) throws IOException {
        need(size);
        position += size;
    }

    private void need(int size) throws ProtoException {
        // A varint length truncated to int can come out negative; such a length is rejected here.
        if (size < 0) {
            throw new ProtoException("CodedInputStream encountered an embedded string or message which claimed to have negative size.");
        }
        // Written as limit - position rather than position + size so that a large size cannot
        // overflow int.
        if (size > limit - position) {
            throw new ProtoException("While parsing a protocol message, the input ended unexpectedly in the middle of a field.");
        }
    }
}
