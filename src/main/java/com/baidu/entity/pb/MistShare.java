/*
 * Protocol-buffer micro message with one optional string, field 1. parseFrom runs the inherited
 * byte merge through mergeFrom below, and writeTo and getSerializedSize emit the string only after
 * setUrl has been called.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;

public final class MistShare extends MessageMicro {

    private boolean hasUrl;
    private String url_ = "";
    public boolean hasUrl() { return hasUrl; }
    public String getUrl() { return url_; }
    /**
     * Calling this even with the default value sets hasUrl, so presence, not content, decides
     * whether the field is written.
     */
    public MistShare setUrl(String value) { hasUrl = true; url_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasUrl) output.writeString(1, url_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasUrl) size += CodedOutputStreamMicro.computeStringSize(1, url_);
        // The total is kept in the inherited cachedSize for reuse without recomputing.
        cachedSize = size;
        return size;
    }

    @Override
    public MistShare mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited; a later occurrence overwrites an earlier
                // one.
                case 10: setUrl(input.readString()); break;
                default:
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static MistShare parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (MistShare) new MistShare().mergeFrom(data);
    }
}
