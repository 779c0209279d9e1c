/*
 * Builds a protocol-buffer micro message made of a repeated list of Info records, each with four
 * optional strings. parseFrom passes bytes to the inherited merge, and its mergeFrom loop parses
 * each length-delimited record into a fresh Info and appends it in wire order. getSerializedSize
 * and writeTo walk the list in the same order, so the size and the bytes written agree.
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
 * Root record holding only the repeated Info list under field 1.
 */
public final class Openmap extends MessageMicro {

    /**
     * Begins as the shared immutable empty list; getInfoList returns it live, so additions go
     * through addInfo.
     */
    private List<Info> info_ = Collections.emptyList();
    public List<Info> getInfoList() { return info_; }
    public int getInfoCount() { return info_.size(); }
    public Info getInfo(int index) { return info_.get(index); }
    public Openmap addInfo(Info value) {
        // Switches to an ArrayList on the first add and keeps using it.
        if (info_.isEmpty()) info_ = new ArrayList<Info>();
        info_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Each Info is its own length-prefixed field-1 record, in list order.
        for (Info element : info_) output.writeMessage(1, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Info element : info_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
        // Stored in the inherited cachedSize for reuse.
        cachedSize = size;
        return size;
    }

    @Override
    public Openmap mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited; each record is appended, so merging more
                // bytes extends the list.
                case 10: { Info value = new Info(); input.readMessage(value); addInfo(value); break; }
                default:
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * The cast is needed because the inherited byte-array mergeFrom returns MessageMicro.
     */
    public static Openmap parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Openmap) new Openmap().mergeFrom(data);
    }

    /**
     * Optional brand, defaultGeotableId, id and src strings, fields 1 to 4.
     */
    public static final class Info extends MessageMicro {

        private boolean hasBrand;
        private String brand_ = "";
        public boolean hasBrand() { return hasBrand; }
        public String getBrand() { return brand_; }
        public Info setBrand(String value) { hasBrand = true; brand_ = value; return this; }

        private boolean hasDefaultGeotableId;
        private String defaultGeotableId_ = "";
        public boolean hasDefaultGeotableId() { return hasDefaultGeotableId; }
        public String getDefaultGeotableId() { return defaultGeotableId_; }
        public Info setDefaultGeotableId(String value) { hasDefaultGeotableId = true; defaultGeotableId_ = value; return this; }

        private boolean hasId;
        private String id_ = "";
        public boolean hasId() { return hasId; }
        public String getId() { return id_; }
        public Info setId(String value) { hasId = true; id_ = value; return this; }

        private boolean hasSrc;
        private String src_ = "";
        public boolean hasSrc() { return hasSrc; }
        public String getSrc() { return src_; }
        public Info setSrc(String value) { hasSrc = true; src_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Written only when the matching setter has run, in field-number order.
            if (hasBrand) output.writeString(1, brand_);
            if (hasDefaultGeotableId) output.writeString(2, defaultGeotableId_);
            if (hasId) output.writeString(3, id_);
            if (hasSrc) output.writeString(4, src_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // A string costs its tag, a varint length and its UTF-8 bytes: a five-letter ASCII
            // brand takes 1 + 1 + 5 = 7 bytes.
            if (hasBrand) size += CodedOutputStreamMicro.computeStringSize(1, brand_);
            if (hasDefaultGeotableId) size += CodedOutputStreamMicro.computeStringSize(2, defaultGeotableId_);
            if (hasId) size += CodedOutputStreamMicro.computeStringSize(3, id_);
            if (hasSrc) size += CodedOutputStreamMicro.computeStringSize(4, src_);
            cachedSize = size;
            return size;
        }

        @Override
        public Info mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10, 18, 26 and 34 are fields 1 to 4, all length-delimited; a repeated
                    // tag overwrites the earlier string.
                    case 10: setBrand(input.readString()); break;
                    case 18: setDefaultGeotableId(input.readString()); break;
                    case 26: setId(input.readString()); break;
                    case 34: setSrc(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
