/*
 * Defines a small message tree: an outer message with two optional nested messages, an Option
 * holding one optional bool, and a Content holding a repeated list of Lines, each with two
 * optional strings. parseFrom starts mergeFrom at the top. At each level, mergeFrom constructs the
 * child, lets readMessage fill it through the child's own mergeFrom, then attaches it with a
 * setter or an add method. Serialization runs down the same tree: each writeTo and
 * getSerializedSize calls into its children, and each getSerializedSize leaves its total in
 * cachedSize.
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

public final class Rtbl extends MessageMicro {

    private boolean hasOption;
    /**
     * Null until setOption or parsing supplies a value, so check hasOption before using getOption.
     */
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    public Rtbl setOption(Option value) { hasOption = true; option_ = value; return this; }

    private boolean hasContent;
    private Content content_ = null;
    public boolean hasContent() { return hasContent; }
    public Content getContent() { return content_; }
    public Rtbl setContent(Content value) { hasContent = true; content_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Nested messages are written length-prefixed under fields 1 and 2; one that is unset is
        // left out entirely.
        if (hasOption) output.writeMessage(1, option_);
        if (hasContent) output.writeMessage(2, content_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // For example, an Option with returnAll set is 2 bytes, so its entry here costs 1 tag + 1
        // length + 2 = 4 bytes.
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(1, option_);
        if (hasContent) size += CodedOutputStreamMicro.computeMessageSize(2, content_);
        cachedSize = size;
        return size;
    }

    @Override
    public Rtbl mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited. A fresh Option is parsed each time and
                // replaces the stored one, so a second field-1 record discards the first instead
                // of merging into it.
                case 10: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                // Tag 18 is field 2, and it has the same replace-on-repeat behaviour for Content.
                case 18: { Content value = new Content(); input.readMessage(value); setContent(value); break; }
                default:
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Rtbl parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Rtbl) new Rtbl().mergeFrom(data);
    }

    public static final class Option extends MessageMicro {

        private boolean hasReturnAll;
        private boolean returnAll_ = false;
        public boolean hasReturnAll() { return hasReturnAll; }
        public boolean getReturnAll() { return returnAll_; }
        /**
         * Marks the bool present, so even setReturnAll(false) is written, as a 2-byte record.
         */
        public Option setReturnAll(boolean value) { hasReturnAll = true; returnAll_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasReturnAll) output.writeBool(1, returnAll_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasReturnAll) size += CodedOutputStreamMicro.computeBoolSize(1, returnAll_);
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
                    // Tag 8 is field 1 with the varint wire type, read as a bool.
                    case 8: setReturnAll(input.readBool()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    public static final class Content extends MessageMicro {

        /**
         * Stays the shared immutable empty list until addLines installs an ArrayList. getLinesList
         * returns this live list, which rejects additions while it is still empty.
         */
        private List<Lines> lines_ = Collections.emptyList();
        public List<Lines> getLinesList() { return lines_; }
        public int getLinesCount() { return lines_.size(); }
        public Lines getLines(int index) { return lines_.get(index); }
        public Content addLines(Lines value) {
            if (lines_.isEmpty()) lines_ = new ArrayList<Lines>();
            lines_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Each Lines entry is written in list order as its own length-prefixed field-1 record.
            for (Lines element : lines_) output.writeMessage(1, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // For example, two Lines of 5 and 7 bytes give (1 + 1 + 5) + (1 + 1 + 7) = 16 bytes.
            for (Lines element : lines_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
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
                    // Each field-1 record appends, so merging into a Content that already has
                    // lines keeps the old ones and adds the new ones after them.
                    case 10: { Lines value = new Lines(); input.readMessage(value); addLines(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static final class Lines extends MessageMicro {

            private boolean hasName;
            private String name_ = "";
            public boolean hasName() { return hasName; }
            public String getName() { return name_; }
            public Lines setName(String value) { hasName = true; name_ = value; return this; }

            private boolean hasUid;
            private String uid_ = "";
            public boolean hasUid() { return hasUid; }
            public String getUid() { return uid_; }
            public Lines setUid(String value) { hasUid = true; uid_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Written in field-number order, each string only when its flag is set.
                if (hasName) output.writeString(1, name_);
                if (hasUid) output.writeString(2, uid_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                // For example, name "ab" and uid "xyz" give (1 + 1 + 2) + (1 + 1 + 3) = 9 bytes;
                // non-ASCII text counts by its UTF-8 byte length.
                if (hasName) size += CodedOutputStreamMicro.computeStringSize(1, name_);
                if (hasUid) size += CodedOutputStreamMicro.computeStringSize(2, uid_);
                cachedSize = size;
                return size;
            }

            @Override
            public Lines mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setName(input.readString()); break;
                        // Tags 10 and 18 are fields 1 and 2, both length-delimited strings; a
                        // repeated field overwrites the earlier value.
                        case 18: setUid(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }
    }
}
