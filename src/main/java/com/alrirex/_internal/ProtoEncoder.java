/*
 * Writes protocol-buffer wire-format fields into a fixed byte array and computes their encoded
 * sizes in advance. Each write method emits a tag varint built by WireTag.makeTag from the field
 * number and wire type, then the payload through writeByte, writeVarint32/64 or writeBytes, which
 * advance position up to limit. The only constructor sets out to null, so reaching limit makes
 * flushBuffer throw OutOfSpaceException rather than spill to a stream. The static size methods
 * mirror the writers so a buffer can be sized first.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

@SuppressWarnings("unused")
public final class ProtoEncoder {

    /**
     * Null for every instance, since the only constructor sets it so, and any overflow therefore
     * ends in OutOfSpaceException.
     */
    final OutputStream out;
    /**
     * End of usable buffer space; writes stop when position reaches it.
     */
    final int limit;

    private final byte[] buffer;
    /**
     * Index of the next byte to write, from 0 up to limit.
     */
    int position;


    /**
     * length becomes limit and must not exceed flatArray.length, or writes would run past the
     * array's end.
     */
    ProtoEncoder(byte[] flatArray, int length) {
        this.out = null;
        this.buffer = flatArray;
        this.position = 0;
        this.limit = 0 + length;
    }

    /**
     * A negative int32 is written as a 64-bit sign-extended varint, which takes 10 bytes; e.g. -1
     * has all 64 bits set, needing ten 7-bit groups.
     */
    public static int int32Size(int value) {
        if (value >= 0) {
            return varint32Size(value);
        } else {
            // Must sign-extend.
            return 10;
        }
    }

    /**
     * Length prefix plus payload; e.g. "héllo" is 6 UTF-8 bytes, so 1 + 6 = 7.
     */
    private static int utf8Size(String value) {
        try {
            byte[] bytes = value.getBytes("UTF-8");
            return varint32Size(bytes.length) + bytes.length;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 not supported.");
        }
    }

    /**
     * With out null this throws; the stream branch would write the buffered bytes and restart at
     * index 0.
     */
    private void flushBuffer() throws IOException {
        if (out == null) {
            throw new OutOfSpaceException();
        } else {
            out.write(buffer, 0, position);
            position = 0;
        }
    }

    /**
     * Emits 7 bits at a time, lowest first, with the high bit set on every byte but the last; e.g.
     * 300 becomes 0xAC 0x02. The unsigned shift makes negative values end after 10 bytes.
     */
    private void writeVarint64(long value) throws IOException {
        while (true) {
            if ((value & ~0x7FL) == 0) {
                writeByte((int)value);
                return;
            } else {
                writeByte(((int)value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    private void writeBytes(byte[] value) throws IOException {
        int length = value.length;
        if (limit - position >= length) {
            // We have room in the current buffer.
            System.arraycopy(value, 0, buffer, position, length);
            position += length;
        } else {
            // Write extends past current buffer.  Fill the rest of this buffer and
            // flush.
            final int bytesWritten = limit - position;
            System.arraycopy(value, 0, buffer, position, bytesWritten);
            int offset = 0 + bytesWritten;
            length -= bytesWritten;
            position = limit;
            // Throws OutOfSpaceException here when out is null, after the buffer has been filled
            // to limit, so the remainder is not copied.
            flushBuffer();

            // Now deal with the rest.
            // Since we have an output stream, this is our buffer
            // and buffer offset == 0
            if (length <= limit) {
                // Fits in new buffer.
                System.arraycopy(value, offset, buffer, 0, length);
                position = length;
            } else {
                // Write is very big.  Let's do it all at once.
                out.write(value, offset, length);
            }
        }
    }

    /**
     * Wire type 0 is passed because the type occupies only the low tag bits and does not change
     * the varint length.
     */
    public static int tagSize(int fieldNumber) {
        return varint32Size(WireTag.makeTag(fieldNumber, 0));
    }

    /**
     * Tag, length prefix and body; e.g. field 1 with a 200-byte body is 1 + 2 + 200 = 203 bytes.
     */
    public static int messageSize(int fieldNumber, ProtoMessage value) {
        int dataSize = value.serializedSize();
        return tagSize(fieldNumber) + dataSize + varint32Size(dataSize);
    }

    public static int stringSize(int fieldNumber, String value) {
        return tagSize(fieldNumber) + utf8Size(value);
    }

    /**
     * Counts 7-bit groups by testing for any set bit above each boundary; negative values have bit
     * 63 set and take 10.
     */
    private static int varint64Size(long value) {
        if ((value & (0xffffffffffffffffL <<  7)) == 0) return 1;
        if ((value & (0xffffffffffffffffL << 14)) == 0) return 2;
        if ((value & (0xffffffffffffffffL << 21)) == 0) return 3;
        if ((value & (0xffffffffffffffffL << 28)) == 0) return 4;
        if ((value & (0xffffffffffffffffL << 35)) == 0) return 5;
        if ((value & (0xffffffffffffffffL << 42)) == 0) return 6;
        if ((value & (0xffffffffffffffffL << 49)) == 0) return 7;
        if ((value & (0xffffffffffffffffL << 56)) == 0) return 8;
        if ((value & (0xffffffffffffffffL << 63)) == 0) return 9;
        return 10;
    }

    /**
     * Field number 15 is fixed here, matching writeByteString.
     */
    public static int bytesSize(ByteString value) {
        return tagSize(15) + value.data.length + varint32Size(value.data.length);
    }

    /**
     * E.g. 127 takes 1 byte, 128 takes 2 and 16384 takes 3; negative values have the top bit set
     * and take 5, which int32Size sidesteps for signed fields.
     */
    public static int varint32Size(int value) {
        if ((value & (0xffffffff << 7)) == 0) return 1;
        if ((value & (0xffffffff << 14)) == 0) return 2;
        if ((value & (0xffffffff << 21)) == 0) return 3;
        if ((value & (0xffffffff << 28)) == 0) return 4;
        return 5;
    }

    public static int int64Size(int fieldNumber, long value) {
        return tagSize(fieldNumber) + varint64Size(value);
    }

    /**
     * ZigZag maps signed to unsigned so small magnitudes stay short: 0→0, -1→1, 1→2, -2→3.
     */
    private static long zigZag64(final long n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 63);
    }

    /**
     * Same mapping for 32 bits; e.g. -64 becomes 127 and fits one varint byte, while 64 becomes
     * 128 and needs two.
     */
    public static int zigZag32(final int n) {
        // Note:  the right-shift must be arithmetic
        return (n << 1) ^ (n >> 31);
    }


    public static int int32FieldSize(int fieldNumber, int value) {
        return tagSize(fieldNumber) + int32Size(value);
    }

    public static int sint64Size(int fieldNumber, long value) {
        return tagSize(fieldNumber) + varint64Size(zigZag64(value));
    }

    /**
     * Enum values are sized as unsigned 32-bit varints, so a negative value counts 5 bytes.
     */
    public static int enumSize(int fieldNumber, int value) {
        return tagSize(fieldNumber) + varint32Size(value);
    }

    private void writeByte(int value) throws IOException {
        byte theByte = (byte)value;
        // Checks for room before storing, so a full buffer is flushed or overflow reported instead
        // of indexing past limit.
        if (position == limit) {
            flushBuffer();
        }
        buffer[position++] = theByte;
    }

    /**
     * The unsigned shift makes a negative int end after 5 bytes.
     */
    private void writeVarint32(int value) throws IOException {
        while (true) {
            if ((value & ~0x7F) == 0) {
                writeByte(value);
                return;
            } else {
                writeByte((value & 0x7F) | 0x80);
                value >>>= 7;
            }
        }
    }

    private void writeTag(int fieldNumber, int wireType) throws IOException {
        writeVarint32(WireTag.makeTag(fieldNumber, wireType));
    }

    /**
     * Wire type 1 is fixed 64-bit, written little-endian: the lowest byte of the IEEE-754 bits
     * comes first.
     */
    public final void writeDouble(int fieldNumber, double value) throws IOException {
        writeTag(fieldNumber, 1);
        long bits = Double.doubleToLongBits(value);
        writeByte(((int) bits) & 0xFF);
        writeByte(((int) (bits >> 8)) & 0xFF);
        writeByte(((int) (bits >> 16)) & 0xFF);
        writeByte(((int) (bits >> 24)) & 0xFF);
        writeByte(((int) (bits >> 32)) & 0xFF);
        writeByte(((int) (bits >> 40)) & 0xFF);
        writeByte(((int) (bits >> 48)) & 0xFF);
        writeByte(((int) (bits >> 56)) & 0xFF);
    }

    /**
     * Wire type 5 is fixed 32-bit, also little-endian.
     */
    public final void writeFloat(int fieldNumber, float value) throws IOException {
        writeTag(fieldNumber, 5);
        int bits = Float.floatToIntBits(value);
        writeByte(bits & 0xFF);
        writeByte((bits >> 8) & 0xFF);
        writeByte((bits >> 16) & 0xFF);
        writeByte((bits >> 24) & 0xFF);
    }

    public final void writeInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        // Negative values go through writeVarint64 so the int is widened to long with its sign,
        // producing the 10 bytes int32Size predicts.
        if (value >= 0) {
            writeVarint32(value);
        } else {
            // Must sign-extend.
            writeVarint64(value);
        }
    }

    public final void writeInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, 0);
        writeVarint64(value);
    }

    /**
     * Wire type 2 is length-delimited; the prefix comes from cachedSize, so that size must already
     * be computed and equal what writeTo emits.
     */
    public final void writeMessage(int fieldNumber, ProtoMessage value) throws IOException {
        writeTag(fieldNumber, 2);
        int size = value.cachedSize();
        writeVarint32(size);
        // Allow the message to write itself.
        value.writeTo(this);
    }

    public final void writeString(int fieldNumber, String value) throws IOException {
        writeTag(fieldNumber, 2);
        // The prefix counts UTF-8 bytes, not characters, matching utf8Size.
        byte[] bytes = value.getBytes("UTF-8");
        writeVarint32(bytes.length);
        writeBytes(bytes);
    }

    /**
     * Uses field 15 on every call, the same number bytesSize assumes.
     */
    public final void writeByteString(ByteString value) throws IOException {
        writeTag(15, 2);
        byte[] bytes = value.toByteArray();
        writeVarint32(bytes.length);
        writeBytes(bytes);
    }

    /**
     * Negative values are treated as unsigned and take 5 bytes.
     */
    public final void writeUInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        writeVarint32(value);
    }

    public final void writeUInt64(int fieldNumber, long value) throws IOException {
        writeTag(fieldNumber, 0);
        writeVarint64(value);
    }

    /**
     * ZigZag keeps small negative numbers short; e.g. -1 is written as the single byte 1.
     */
    public final void writeSInt32(int fieldNumber, int value) throws IOException {
        writeTag(fieldNumber, 0);
        writeVarint32(zigZag32(value));
    }

    /**
     * Indicates that a CodedOutputStream wrapping a flat byte array
     * ran out of space.
     */
    public static final class OutOfSpaceException extends IOException {
        private static final long serialVersionUID = -6947486886997889499L;
        /**
         * Raised by flushBuffer when the fixed array has no room left.
         */
        OutOfSpaceException() {
            super("CodedOutputStream was writing to a flat byte array and ran " +
                    "out of space.");
        }
    }
}
