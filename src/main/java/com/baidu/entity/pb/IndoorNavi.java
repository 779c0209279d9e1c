/*
 * Defines a protobuf-micro message holding one optional nested Option message, which in turn holds
 * one optional int32 error value. Each level tracks presence with a has-flag that only its setter
 * sets, and writeTo, getSerializedSize and mergeFrom all consult those flags, so only set fields
 * reach the wire. Decoding enters through parseFrom, which feeds the bytes to mergeFrom; that
 * reads tags until the input ends and builds a fresh Option for field 1.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;

public final class IndoorNavi extends MessageMicro {

    private boolean hasOption;
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    public IndoorNavi setOption(Option value) { hasOption = true; option_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasOption) output.writeMessage(1, option_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // Must test the same flag as writeTo so the size matches the bytes written; the total is
        // also stored in the inherited cachedSize.
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(1, option_);
        cachedSize = size;
        return size;
    }

    @Override
    public IndoorNavi mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the length-delimited form used
                // for nested messages; a repeated field 1 replaces the earlier Option instead of
                // merging into it.
                case 10: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                default:
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static IndoorNavi parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (IndoorNavi) new IndoorNavi().mergeFrom(data);
    }

    public static final class Option extends MessageMicro {

        private boolean hasError;
        private int error_ = 0;
        public boolean hasError() { return hasError; }
        public int getError() { return error_; }
        public Option setError(int value) { hasError = true; error_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasError) output.writeInt32(1, error_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasError) size += CodedOutputStreamMicro.computeInt32Size(1, error_);
            cachedSize = size;
            return size;
        }

        @Override
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint (1 << 3 | 0); a later occurrence overwrites the
                    // earlier error value.
                    case 8: setError(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
