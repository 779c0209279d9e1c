/*
 * Represents a protocol-buffer micro message that pairs one optional Option header with a repeated
 * list of Content entries. The Option carries a template string and two int32 values; each Content
 * carries five strings and an int32 distance. parseFrom feeds bytes to the inherited merge, whose
 * mergeFrom loop reads the Option into place and appends each Content in wire order.
 * getSerializedSize and writeTo emit the header first and then every entry, each level writing
 * only the fields whose has-flag is set.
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
 * Field 1 is an optional Option and field 2 a repeated Content list.
 */
public final class Openlist extends MessageMicro {

    private boolean hasOption;
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    /**
     * Replaces any previous Option; nothing merges the old and new fields.
     */
    public Openlist setOption(Option value) { hasOption = true; option_ = value; return this; }

    /**
     * Begins as the shared immutable empty list; getContentList returns it live, so additions go
     * through addContent.
     */
    private List<Content> content_ = Collections.emptyList();
    public List<Content> getContentList() { return content_; }
    public int getContentCount() { return content_.size(); }
    public Content getContent(int index) { return content_.get(index); }
    public Openlist addContent(Content value) {
        // Switches to a mutable ArrayList on the first add and reuses it afterward.
        if (content_.isEmpty()) content_ = new ArrayList<Content>();
        content_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Option is written before the entries; getSerializedSize follows the same order and the
        // same presence rules.
        if (hasOption) output.writeMessage(1, option_);
        for (Content element : content_) output.writeMessage(2, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(1, option_);
        for (Content element : content_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
        // Kept in the inherited cachedSize for reuse.
        cachedSize = size;
        return size;
    }

    @Override
    public Openlist mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 (field 1, length-delimited) yields a fresh Option that replaces an
                // earlier one.
                case 10: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                // Tag 18 (field 2, length-delimited) parses each entry on its own and appends it,
                // so entries keep wire order.
                case 18: { Content value = new Content(); input.readMessage(value); addContent(value); break; }
                default:
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * The cast is needed because the inherited byte-array mergeFrom returns MessageMicro.
     */
    public static Openlist parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Openlist) new Openlist().mergeFrom(data);
    }

    /**
     * Optional template string (field 1), displayType int32 (field 2) and total int32 (field 3);
     * total is stored as received and is not checked against the parent's entry count.
     */
    public static final class Option extends MessageMicro {

        private boolean hasTemplate;
        private String template_ = "";
        public boolean hasTemplate() { return hasTemplate; }
        public String getTemplate() { return template_; }
        public Option setTemplate(String value) { hasTemplate = true; template_ = value; return this; }

        private boolean hasDisplayType;
        private int displayType_ = 0;
        public boolean hasDisplayType() { return hasDisplayType; }
        public int getDisplayType() { return displayType_; }
        public Option setDisplayType(int value) { hasDisplayType = true; displayType_ = value; return this; }

        private boolean hasTotal;
        private int total_ = 0;
        public boolean hasTotal() { return hasTotal; }
        public int getTotal() { return total_; }
        public Option setTotal(int value) { hasTotal = true; total_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Only fields whose setter has run are written, even when the value equals its
            // default.
            if (hasTemplate) output.writeString(1, template_);
            if (hasDisplayType) output.writeInt32(2, displayType_);
            if (hasTotal) output.writeInt32(3, total_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasTemplate) size += CodedOutputStreamMicro.computeStringSize(1, template_);
            // displayType 5 costs 2 bytes (tag plus one varint byte), while a negative value costs
            // 11.
            if (hasDisplayType) size += CodedOutputStreamMicro.computeInt32Size(2, displayType_);
            if (hasTotal) size += CodedOutputStreamMicro.computeInt32Size(3, total_);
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
                        // Tags 10, 16 and 24 are fields 1 to 3: a string, then two varints; a
                        // repeated tag overwrites.
                        case 10: setTemplate(input.readString()); break;
                        case 16: setDisplayType(input.readInt32()); break;
                        case 24: setTotal(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * One entry: uid, name, addr, geo and tel strings in fields 1 to 5, and an int32 distance in
     * field 6, all optional.
     */
    public static final class Content extends MessageMicro {

        private boolean hasUid;
        private String uid_ = "";
        public boolean hasUid() { return hasUid; }
        public String getUid() { return uid_; }
        public Content setUid(String value) { hasUid = true; uid_ = value; return this; }

        private boolean hasName;
        private String name_ = "";
        public boolean hasName() { return hasName; }
        public String getName() { return name_; }
        public Content setName(String value) { hasName = true; name_ = value; return this; }

        private boolean hasAddr;
        private String addr_ = "";
        public boolean hasAddr() { return hasAddr; }
        public String getAddr() { return addr_; }
        public Content setAddr(String value) { hasAddr = true; addr_ = value; return this; }

        private boolean hasGeo;
        /**
         * The geo value is kept as a plain string; no parsing of its contents happens in this
         * class.
         */
        private String geo_ = "";
        public boolean hasGeo() { return hasGeo; }
        public String getGeo() { return geo_; }
        public Content setGeo(String value) { hasGeo = true; geo_ = value; return this; }

        private boolean hasTel;
        private String tel_ = "";
        public boolean hasTel() { return hasTel; }
        public String getTel() { return tel_; }
        public Content setTel(String value) { hasTel = true; tel_ = value; return this; }

        private boolean hasDistance;
        private int distance_ = 0;
        public boolean hasDistance() { return hasDistance; }
        public int getDistance() { return distance_; }
        public Content setDistance(int value) { hasDistance = true; distance_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Written in field-number order; getSerializedSize must count the same set of fields.
            if (hasUid) output.writeString(1, uid_);
            if (hasName) output.writeString(2, name_);
            if (hasAddr) output.writeString(3, addr_);
            if (hasGeo) output.writeString(4, geo_);
            if (hasTel) output.writeString(5, tel_);
            if (hasDistance) output.writeInt32(6, distance_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasUid) size += CodedOutputStreamMicro.computeStringSize(1, uid_);
            if (hasName) size += CodedOutputStreamMicro.computeStringSize(2, name_);
            if (hasAddr) size += CodedOutputStreamMicro.computeStringSize(3, addr_);
            if (hasGeo) size += CodedOutputStreamMicro.computeStringSize(4, geo_);
            if (hasTel) size += CodedOutputStreamMicro.computeStringSize(5, tel_);
            // An explicit setDistance(0) still adds 2 bytes, one for the tag and one for the
            // single varint byte, because presence and not value decides.
            if (hasDistance) size += CodedOutputStreamMicro.computeInt32Size(6, distance_);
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
                        // Tags 10, 18, 26, 34 and 42 are fields 1 to 5 with wire type 2, and tag
                        // 48 below is field 6 as a varint; each later occurrence overwrites.
                        case 10: setUid(input.readString()); break;
                        case 18: setName(input.readString()); break;
                        case 26: setAddr(input.readString()); break;
                        case 34: setGeo(input.readString()); break;
                        case 42: setTel(input.readString()); break;
                        case 48: setDistance(input.readInt32()); break;
                    default:
                        // Unknown tags are skipped by the base class; a false return stops the
                        // parse with the fields already set.
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
