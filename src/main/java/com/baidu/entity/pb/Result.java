/*
 * Defines a protocol-buffer message with two optional int32 fields, numbered 1 and 2, each guarded
 * by a presence flag. parseFrom decodes bytes through mergeFrom, while writeTo and
 * getSerializedSize handle only the fields whose flags are set.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;

public final class Result extends MessageMicro {

    private boolean hasError;
    private int error_ = 0;
    public boolean hasError() { return hasError; }
    public int getError() { return error_; }
    /**
     * Sets the flag regardless of the value, so setError(0) is still serialized as tag 8 plus one
     * zero byte, 2 bytes in all.
     */
    public Result setError(int value) { hasError = true; error_ = value; return this; }

    private boolean hasType;
    private int type_ = 0;
    public boolean hasType() { return hasType; }
    public int getType() { return type_; }
    public Result setType(int value) { hasType = true; type_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasError) output.writeInt32(1, error_);
        if (hasType) output.writeInt32(2, type_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // For example, error 3 and type 1 give 2 + 2 = 4 bytes. A negative value costs 11 bytes on
        // its own, because it is encoded as a 10-byte varint after the tag.
        if (hasError) size += CodedOutputStreamMicro.computeInt32Size(1, error_);
        if (hasType) size += CodedOutputStreamMicro.computeInt32Size(2, type_);
        cachedSize = size;
        return size;
    }

    @Override
    public Result mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 8 and 16 are fields 1 and 2 with the varint wire type. A duplicate field
                // overwrites the earlier value.
                case 8: setError(input.readInt32()); break;
                case 16: setType(input.readInt32()); break;
                default:
                    // Fields with other numbers are skipped rather than rejected; parsing stops
                    // early only when parseUnknownField returns false.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Result parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Result) new Result().mergeFrom(data);
    }
}
