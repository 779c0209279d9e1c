/*
 * Defines a protocol-buffer micro message with two optional nested messages: an Option holding an
 * int32 error number and a Content holding a boolean flag plus a repeated string list. Bytes come
 * in through parseFrom, which runs the inherited byte-array merge; that merge drives the mergeFrom
 * loop, which maps each wire tag to a setter or adder. Going out, getSerializedSize and writeTo
 * walk the same fields in the same order. They emit only the fields whose has-flag is set, and
 * every list element. Each nested class repeats this pattern for its own fields.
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

/**
 * Top-level record: field 1 is an Option and field 2 a Content, both optional and both encoded as
 * length-delimited nested messages.
 */
public final class Limit extends MessageMicro {

    /**
     * Set only by setOption and never cleared here; writeTo and getSerializedSize test this flag,
     * not option_ against null.
     */
    private boolean hasOption;
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    public Limit setOption(Option value) { hasOption = true; option_ = value; return this; }

    private boolean hasContent;
    private Content content_ = null;
    public boolean hasContent() { return hasContent; }
    public Content getContent() { return content_; }
    public Limit setContent(Content value) { hasContent = true; content_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Fields go out in ascending number order; getSerializedSize below must add up exactly the
        // same fields with the same numbers, or the computed length will disagree with the bytes
        // written.
        if (hasOption) output.writeMessage(1, option_);
        if (hasContent) output.writeMessage(2, content_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(1, option_);
        if (hasContent) size += CodedOutputStreamMicro.computeMessageSize(2, content_);
        // The total is kept in the inherited cachedSize so it can be reused without walking the
        // fields again.
        cachedSize = size;
        return size;
    }

    @Override
    public Limit mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // A tag of 0 means the input, or the nested record bounded by readMessage, has run
            // out.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 shifted left three bits, with wire type 2 (length-delimited).
                // A fresh Option is filled and then replaces any earlier one, so two field-1
                // records leave only the last.
                case 10: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                case 18: { Content value = new Content(); input.readMessage(value); setContent(value); break; }
                default:
                    // Any other tag is skipped by the base class; a false return ends the parse
                    // and keeps whatever fields were already read.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * Starts from an empty message and lets the inherited byte-array mergeFrom run the loop above;
     * the cast is needed because that overload returns MessageMicro.
     */
    public static Limit parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Limit) new Limit().mergeFrom(data);
    }

    public static final class Option extends MessageMicro {

        private boolean hasErrNo;
        private int errNo_ = 0;
        public boolean hasErrNo() { return hasErrNo; }
        public int getErrNo() { return errNo_; }
        public Option setErrNo(int value) { hasErrNo = true; errNo_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasErrNo) output.writeInt32(1, errNo_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // A negative errNo is sign-extended to a ten-byte varint, so it costs 11 bytes with
            // its tag; errNo 3 costs 2.
            if (hasErrNo) size += CodedOutputStreamMicro.computeInt32Size(1, errNo_);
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
                    // Tag 8 is field 1 with wire type 0 (varint).
                    case 8: setErrNo(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    public static final class Content extends MessageMicro {

        private boolean hasIsLimit;
        private boolean isLimit_ = false;
        public boolean hasIsLimit() { return hasIsLimit; }
        public boolean getIsLimit() { return isLimit_; }
        public Content setIsLimit(boolean value) { hasIsLimit = true; isLimit_ = value; return this; }

        /**
         * Begins as the shared immutable empty list, and getNumList hands out this live list, so
         * adding to it directly while it is empty throws UnsupportedOperationException; addNum is
         * the way in.
         */
        private List<String> num_ = Collections.emptyList();
        public List<String> getNumList() { return num_; }
        public int getNumCount() { return num_.size(); }
        public String getNum(int index) { return num_.get(index); }
        public Content addNum(String value) {
            // Swaps in a mutable ArrayList on the first add; after that the list is non-empty and
            // the same ArrayList is reused.
            if (num_.isEmpty()) num_ = new ArrayList<String>();
            num_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasIsLimit) output.writeBool(1, isLimit_);
            // Each string is its own field-2 record, in list order.
            for (String element : num_) output.writeString(2, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasIsLimit) size += CodedOutputStreamMicro.computeBoolSize(1, isLimit_);
            for (String element : num_) size += CodedOutputStreamMicro.computeStringSize(2, element);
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
                    case 8: setIsLimit(input.readBool()); break;
                    // Tag 18 is field 2, length-delimited. Each occurrence appends, so merging
                    // twice accumulates strings, while for isLimit the last value read wins.
                    case 18: addNum(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
