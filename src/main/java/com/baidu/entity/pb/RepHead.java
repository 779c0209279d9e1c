/*
 * Defines a protocol-buffer message that holds a repeated list of MessageHead entries, each with
 * an optional string and two optional int32 values. parseFrom hands the bytes to mergeFrom, which
 * reads tags until the input ends, builds each MessageHead through readMessage and appends it.
 * Serialization goes the other way: writeTo emits the list in order, and getSerializedSize sums
 * the same entries and stores the total in the inherited cachedSize. Both classes decide which
 * singular fields exist with a presence flag rather than by comparing against the default value.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RepHead extends MessageMicro {

    /**
     * Starts as the shared immutable empty list, and getMessageHeadList returns this live list.
     * Adding through that returned list while it is still empty throws
     * UnsupportedOperationException, so additions must go through addMessageHead.
     */
    private List<MessageHead> messageHead_ = Collections.emptyList();
    public List<MessageHead> getMessageHeadList() { return messageHead_; }
    public int getMessageHeadCount() { return messageHead_.size(); }
    public MessageHead getMessageHead(int index) { return messageHead_.get(index); }
    public RepHead addMessageHead(MessageHead value) {
        // The immutable empty list rejects add, so an ArrayList is installed before the first
        // element; once the list holds entries it is kept and reused.
        if (messageHead_.isEmpty()) messageHead_ = new ArrayList<MessageHead>();
        messageHead_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Each entry becomes its own length-prefixed field-1 record, in list order; an empty list
        // writes nothing at all.
        for (MessageHead element : messageHead_) output.writeMessage(1, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // Each entry costs one tag byte, a length varint and its own size. For example, a 5-byte
        // MessageHead adds 1 + 1 + 5 = 7 bytes.
        for (MessageHead element : messageHead_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
        cachedSize = size;
        return size;
    }

    @Override
    public RepHead mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). Every occurrence appends, so
                // calling mergeFrom on a RepHead that already has entries keeps the old ones and
                // adds the new ones after them.
                case 10: { MessageHead value = new MessageHead(); input.readMessage(value); addMessageHead(value); break; }
                default:
                    // Unknown fields are skipped. A false return from parseUnknownField ends
                    // parsing and keeps whatever was read so far.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static RepHead parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // mergeFrom(byte[]) is inherited from MessageMicro: it wraps the array and runs the
        // mergeFrom above. Malformed bytes raise InvalidProtocolBufferMicroException.
        return (RepHead) new RepHead().mergeFrom(data);
    }

    public static final class MessageHead extends MessageMicro {

        private boolean hasName;
        private String name_ = "";
        public boolean hasName() { return hasName; }
        public String getName() { return name_; }
        /**
         * Setting a value marks the field present, and nothing in this class clears the flag
         * again. Until a value is set, getName returns the default.
         */
        public MessageHead setName(String value) { hasName = true; name_ = value; return this; }

        private boolean hasOffset;
        private int offset_ = 0;
        public boolean hasOffset() { return hasOffset; }
        public int getOffset() { return offset_; }
        /**
         * The flag, not the value, controls output: setOffset(0) still writes tag 16 followed by a
         * zero byte, 2 bytes in all.
         */
        public MessageHead setOffset(int value) { hasOffset = true; offset_ = value; return this; }

        private boolean hasLength;
        private int length_ = 0;
        public boolean hasLength() { return hasLength; }
        public int getLength() { return length_; }
        public MessageHead setLength(int value) { hasLength = true; length_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasName) output.writeString(1, name_);
            if (hasOffset) output.writeInt32(2, offset_);
            if (hasLength) output.writeInt32(3, length_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName) size += CodedOutputStreamMicro.computeStringSize(1, name_);
            // A negative int32 is written as a 10-byte varint, so computeInt32Size(2, -1) is 11
            // bytes, while a value such as 5 costs 2 bytes.
            if (hasOffset) size += CodedOutputStreamMicro.computeInt32Size(2, offset_);
            if (hasLength) size += CodedOutputStreamMicro.computeInt32Size(3, length_);
            cachedSize = size;
            return size;
        }

        @Override
        public MessageHead mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setName(input.readString()); break;
                    // Tags 16 and 24 are fields 2 and 3 with the varint wire type. A repeated
                    // field number overwrites the earlier value instead of keeping both.
                    case 16: setOffset(input.readInt32()); break;
                    case 24: setLength(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
