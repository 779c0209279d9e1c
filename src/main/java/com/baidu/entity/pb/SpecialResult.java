/*
 * Defines a protocol-buffer message that wraps one optional Content message, which in turn holds
 * an optional int32 and two optional strings. When mergeFrom meets field 1, it builds a Content,
 * fills it through readMessage and stores it. writeTo and getSerializedSize follow the same
 * nesting and include only the fields whose presence flag is set.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;

public final class SpecialResult extends MessageMicro {

    private boolean hasContent;
    /**
     * Null until setContent or parsing supplies a value; hasContent decides whether it is written.
     */
    private Content content_ = null;
    public boolean hasContent() { return hasContent; }
    public Content getContent() { return content_; }
    public SpecialResult setContent(Content value) { hasContent = true; content_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasContent) output.writeMessage(1, content_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // The Content costs a tag byte, a length varint and its own size: for a 9-byte Content
        // that is 1 + 1 + 9 = 11.
        if (hasContent) size += CodedOutputStreamMicro.computeMessageSize(1, content_);
        cachedSize = size;
        return size;
    }

    @Override
    public SpecialResult mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited. A repeat replaces the stored Content
                // instead of merging into it.
                case 10: { Content value = new Content(); input.readMessage(value); setContent(value); break; }
                default:
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static SpecialResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (SpecialResult) new SpecialResult().mergeFrom(data);
    }

    public static final class Content extends MessageMicro {

        private boolean hasLevel;
        private int level_ = 0;
        public boolean hasLevel() { return hasLevel; }
        public int getLevel() { return level_; }
        /**
         * setLevel(0) still marks the level present, so it is written as tag 8 and one zero byte.
         */
        public Content setLevel(int value) { hasLevel = true; level_ = value; return this; }

        private boolean hasX;
        private String x_ = "";
        public boolean hasX() { return hasX; }
        public String getX() { return x_; }
        public Content setX(String value) { hasX = true; x_ = value; return this; }

        private boolean hasY;
        private String y_ = "";
        public boolean hasY() { return hasY; }
        public String getY() { return y_; }
        public Content setY(String value) { hasY = true; y_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Fields are written in number order 1, 2, 3, each only when its flag is set.
            if (hasLevel) output.writeInt32(1, level_);
            if (hasX) output.writeString(2, x_);
            if (hasY) output.writeString(3, y_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLevel) size += CodedOutputStreamMicro.computeInt32Size(1, level_);
            if (hasX) size += CodedOutputStreamMicro.computeStringSize(2, x_);
            // For example, level 2, x "12" and y "34" give 2 + (1 + 1 + 2) + (1 + 1 + 2) = 10
            // bytes.
            if (hasY) size += CodedOutputStreamMicro.computeStringSize(3, y_);
            cachedSize = size;
            return size;
        }

        @Override
        public Content mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint; tags 18 and 26 are fields 2 and 3, both
                    // length-delimited strings.
                    case 8: setLevel(input.readInt32()); break;
                    case 18: setX(input.readString()); break;
                    case 26: setY(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
