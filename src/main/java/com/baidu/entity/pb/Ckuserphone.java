/*
 * Declares a protocol-buffer message with no known fields: writeTo emits nothing,
 * getSerializedSize always returns 0, and mergeFrom skips every field until tag 0 or an end-group
 * tag. parseFrom therefore only checks that the bytes are well-formed and yields an empty message.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;

public final class Ckuserphone extends MessageMicro {

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // Caching 0 makes an enclosing writeMessage emit a zero length prefix for this message.
        cachedSize = size;
        return size;
    }

    @Override
    public Ckuserphone mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default:
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Ckuserphone parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Ckuserphone) new Ckuserphone().mergeFrom(data);
    }
}
