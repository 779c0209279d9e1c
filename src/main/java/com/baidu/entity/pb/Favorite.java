/*
 * Models a protocol-buffer message with int32 fields 1 and 2 and an optional nested Data at field
 * 3, where Data holds an int32 and a string. parseFrom hands the bytes to mergeFrom, which maps
 * each wire tag to a setter and builds Data through Data's own mergeFrom. writeTo and
 * getSerializedSize emit only fields whose has-flag is set, in field-number order.
 * getSerializedSize must run before writeTo so that Data's cachedSize is current for its length
 * prefix.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;

public final class Favorite extends MessageMicro {

    private boolean hasError;
    private int error_ = 0;
    public boolean hasError() { return hasError; }
    public int getError() { return error_; }
    /**
     * Marks the field present even for 0, so writeTo will emit it; getError alone cannot tell an
     * absent field from 0.
     */
    public Favorite setError(int value) { hasError = true; error_ = value; return this; }

    private boolean hasType;
    private int type_ = 0;
    public boolean hasType() { return hasType; }
    public int getType() { return type_; }
    public Favorite setType(int value) { hasType = true; type_ = value; return this; }

    private boolean hasData;
    private Data data_ = null;
    public boolean hasData() { return hasData; }
    public Data getData() { return data_; }
    public Favorite setData(Data value) { hasData = true; data_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasError) output.writeInt32(1, error_);
        if (hasType) output.writeInt32(2, type_);
        // writeMessage writes data_'s cached size as the length prefix, so getSerializedSize must
        // have been called before this.
        if (hasData) output.writeMessage(3, data_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // A small non-negative error code costs 2 bytes here: 1 tag byte plus 1 varint byte.
        if (hasError) size += CodedOutputStreamMicro.computeInt32Size(1, error_);
        if (hasType) size += CodedOutputStreamMicro.computeInt32Size(2, type_);
        if (hasData) size += CodedOutputStreamMicro.computeMessageSize(3, data_);
        cachedSize = size;
        return size;
    }

    @Override
    public Favorite mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags 8 and 16 are fields 1 and 2 with wire type 0: (1 << 3) | 0 and (2 << 3) |
                // 0.
                case 8: setError(input.readInt32()); break;
                case 16: setType(input.readInt32()); break;
                // Tag 26 is (3 << 3) | 2; a repeated occurrence replaces the earlier Data instead
                // of merging the two.
                case 26: { Data value = new Data(); input.readMessage(value); setData(value); break; }
                default:
                    // Unknown fields are skipped; a false result means an end-group tag and stops
                    // parsing.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Favorite parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The cast is needed because the inherited mergeFrom(byte[]) is typed to the base class;
        // malformed input throws InvalidProtocolBufferMicroException.
        return (Favorite) new Favorite().mergeFrom(data);
    }

    /**
     * Nested message with a varint at field 1 and a string at field 2, following the same has-flag
     * rules as the outer message.
     */
    public static final class Data extends MessageMicro {

        private boolean hasStatus;
        private int status_ = 0;
        public boolean hasStatus() { return hasStatus; }
        public int getStatus() { return status_; }
        public Data setStatus(int value) { hasStatus = true; status_ = value; return this; }

        private boolean hasThemeId;
        private String themeId_ = "";
        public boolean hasThemeId() { return hasThemeId; }
        public String getThemeId() { return themeId_; }
        public Data setThemeId(String value) { hasThemeId = true; themeId_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasStatus) output.writeInt32(1, status_);
            if (hasThemeId) output.writeString(2, themeId_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasStatus) size += CodedOutputStreamMicro.computeInt32Size(1, status_);
            // A 3-byte ASCII string costs 1 tag byte + 1 length byte + 3 = 5.
            if (hasThemeId) size += CodedOutputStreamMicro.computeStringSize(2, themeId_);
            cachedSize = size;
            return size;
        }

        @Override
        public Data mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8: setStatus(input.readInt32()); break;
                    // Tag 18 is field 2, length-delimited; a repeated occurrence overwrites the
                    // earlier string.
                    case 18: setThemeId(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
