/*
 * Protocol-buffer message for the micro runtime. It holds one optional Option carrying a checkcode
 * string, and a repeated list of Content entries with two string and six int32 fields. Every field
 * has a has-flag that its setter raises. writeTo and getSerializedSize visit only flagged fields,
 * in field-number order, writing nested messages length-delimited. mergeFrom reads tags until 0
 * and hands any tag it does not list to parseUnknownField.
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

public final class Ads extends MessageMicro {

    /**
     * Raised only by setOption; field 1 is written and counted only when it is set.
     */
    private boolean hasOption;
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    public Ads setOption(Option value) { hasOption = true; option_ = value; return this; }

    /**
     * Starts as the shared immutable empty list, so an Ads without contents allocates nothing.
     */
    private List<Content> content_ = Collections.emptyList();
    public List<Content> getContentList() { return content_; }
    public int getContentCount() { return content_.size(); }
    public Content getContent(int index) { return content_.get(index); }
    public Ads addContent(Content value) {
        // The empty list cannot be added to, so the first add replaces it; getContentList returns
        // the live list from then on.
        if (content_.isEmpty()) content_ = new ArrayList<Content>();
        content_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Field 1, length-delimited: tag byte 10, the nested size, then the nested bytes.
        if (hasOption) output.writeMessage(1, option_);
        // Each element is its own field-2 occurrence, in list order; an empty list writes nothing.
        for (Content element : content_) output.writeMessage(2, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(1, option_);
        for (Content element : content_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
        // Stored in the inherited cachedSize so a parent writing this message length-delimited can
        // reuse the size.
        cachedSize = size;
        return size;
    }

    @Override
    public Ads mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // readTag gives (fieldNumber << 3) | wireType, and 0 at the end of the input.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // 10 = (1 << 3) | 2: field 1, length-delimited. A second occurrence replaces the
                // Option read before instead of merging with it.
                case 10: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                // 18 = (2 << 3) | 2: each occurrence appends one Content, so the list keeps wire
                // order.
                case 18: { Content value = new Content(); input.readMessage(value); addContent(value); break; }
                default:
                    // Unlisted fields are skipped; a false return ends the read, keeping what was
                    // read so far.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Ads parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The inherited byte-array mergeFrom returns the base type, hence the cast.
        return (Ads) new Ads().mergeFrom(data);
    }

    /**
     * A checkcode set to "" is still written, because writing follows the flag and not the value.
     */
    public static final class Option extends MessageMicro {

        private boolean hasCheckcode;
        private String checkcode_ = "";
        public boolean hasCheckcode() { return hasCheckcode; }
        public String getCheckcode() { return checkcode_; }
        public Option setCheckcode(String value) { hasCheckcode = true; checkcode_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasCheckcode) output.writeString(1, checkcode_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: checkcode "abc" counts 1 tag byte + 1 length byte + 3 UTF-8 bytes = 5.
            if (hasCheckcode) size += CodedOutputStreamMicro.computeStringSize(1, checkcode_);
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
                    case 10: setCheckcode(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    public static final class Content extends MessageMicro {

        private boolean hasData;
        private String data_ = "";
        public boolean hasData() { return hasData; }
        public String getData() { return data_; }
        public Content setData(String value) { hasData = true; data_ = value; return this; }

        private boolean hasEnd;
        private int end_ = 0;
        public boolean hasEnd() { return hasEnd; }
        public int getEnd() { return end_; }
        public Content setEnd(int value) { hasEnd = true; end_ = value; return this; }

        private boolean hasId;
        private int id_ = 0;
        public boolean hasId() { return hasId; }
        public int getId() { return id_; }
        public Content setId(int value) { hasId = true; id_ = value; return this; }

        private boolean hasIntval;
        private int intval_ = 0;
        public boolean hasIntval() { return hasIntval; }
        public int getIntval() { return intval_; }
        public Content setIntval(int value) { hasIntval = true; intval_ = value; return this; }

        private boolean hasOrder;
        private int order_ = 0;
        public boolean hasOrder() { return hasOrder; }
        public int getOrder() { return order_; }
        public Content setOrder(int value) { hasOrder = true; order_ = value; return this; }

        private boolean hasStart;
        private int start_ = 0;
        public boolean hasStart() { return hasStart; }
        public int getStart() { return start_; }
        public Content setStart(int value) { hasStart = true; start_ = value; return this; }

        private boolean hasType;
        private String type_ = "";
        public boolean hasType() { return hasType; }
        public String getType() { return type_; }
        public Content setType(String value) { hasType = true; type_ = value; return this; }

        private boolean hasUpdatetime;
        private int updatetime_ = 0;
        public boolean hasUpdatetime() { return hasUpdatetime; }
        public int getUpdatetime() { return updatetime_; }
        public Content setUpdatetime(int value) { hasUpdatetime = true; updatetime_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasData) output.writeString(1, data_);
            // int32 values go out as varints; a value set to 0 is still written while its flag is
            // raised, and a negative value takes ten bytes.
            if (hasEnd) output.writeInt32(2, end_);
            if (hasId) output.writeInt32(3, id_);
            if (hasIntval) output.writeInt32(4, intval_);
            if (hasOrder) output.writeInt32(5, order_);
            if (hasStart) output.writeInt32(6, start_);
            if (hasType) output.writeString(7, type_);
            if (hasUpdatetime) output.writeInt32(8, updatetime_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasData) size += CodedOutputStreamMicro.computeStringSize(1, data_);
            // Example: end 300 counts 1 tag byte + 2 varint bytes = 3; end -1 counts 1 + 10 = 11.
            if (hasEnd) size += CodedOutputStreamMicro.computeInt32Size(2, end_);
            if (hasId) size += CodedOutputStreamMicro.computeInt32Size(3, id_);
            if (hasIntval) size += CodedOutputStreamMicro.computeInt32Size(4, intval_);
            if (hasOrder) size += CodedOutputStreamMicro.computeInt32Size(5, order_);
            if (hasStart) size += CodedOutputStreamMicro.computeInt32Size(6, start_);
            if (hasType) size += CodedOutputStreamMicro.computeStringSize(7, type_);
            if (hasUpdatetime) size += CodedOutputStreamMicro.computeInt32Size(8, updatetime_);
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
                    // 10 and 58 are fields 1 and 7 with wire type 2; 16, 24, 32, 40, 48 and 64 are
                    // fields 2 to 6 and 8 with wire type 0.
                    case 10: setData(input.readString()); break;
                    case 16: setEnd(input.readInt32()); break;
                    case 24: setId(input.readInt32()); break;
                    case 32: setIntval(input.readInt32()); break;
                    case 40: setOrder(input.readInt32()); break;
                    case 48: setStart(input.readInt32()); break;
                    case 58: setType(input.readString()); break;
                    case 64: setUpdatetime(input.readInt32()); break;
                    default:
                        // A known field number arriving with another wire type also lands here and
                        // is skipped as unknown.
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
