/*
 * Defines a protocol-buffer response with an optional int32 and a repeated list of PoiElement
 * entries. Each PoiElement carries strings, an int32, a repeated SubPoi list and an optional
 * TagInfo message, and TagInfo holds four optional strings. Decoding enters through parseFrom and
 * descends through readMessage into each nested mergeFrom, appending repeated entries and
 * replacing singular ones. Encoding mirrors that path through writeTo and getSerializedSize, which
 * store each level's total in cachedSize. Every singular field is written only when its presence
 * flag is set.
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

public final class SusvrResponse extends MessageMicro {

    /**
     * The flag is set by setOffline or by parsing field 1, and nothing here clears it; getOffline
     * returns 0 while the field is unset.
     */
    private boolean hasOffline;
    private int offline_ = 0;
    public boolean hasOffline() { return hasOffline; }
    public int getOffline() { return offline_; }
    public SusvrResponse setOffline(int value) { hasOffline = true; offline_ = value; return this; }

    /**
     * Stays the shared immutable empty list until addPoiArray installs an ArrayList;
     * getPoiArrayList returns this live list.
     */
    private List<PoiElement> poiArray_ = Collections.emptyList();
    public List<PoiElement> getPoiArrayList() { return poiArray_; }
    public int getPoiArrayCount() { return poiArray_.size(); }
    public PoiElement getPoiArray(int index) { return poiArray_.get(index); }
    public SusvrResponse addPoiArray(PoiElement value) {
        // The swap is needed because the immutable empty list throws on add; once filled, the
        // ArrayList is kept.
        if (poiArray_.isEmpty()) poiArray_ = new ArrayList<PoiElement>();
        poiArray_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Field 1 goes before the field-2 entries, which keeps the output in field-number order.
        // Each PoiElement gets its own length-prefixed record.
        if (hasOffline) output.writeInt32(1, offline_);
        for (PoiElement element : poiArray_) output.writeMessage(2, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasOffline) size += CodedOutputStreamMicro.computeInt32Size(1, offline_);
        // For example, offline 1 plus two elements of 10 and 20 bytes gives 2 + (1 + 1 + 10) + (1
        // + 1 + 20) = 36 bytes.
        for (PoiElement element : poiArray_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
        cachedSize = size;
        return size;
    }

    @Override
    public SusvrResponse mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 as a varint and tag 18 is field 2, length-delimited. Elements
                // are appended in the order they appear, so running mergeFrom twice on the same
                // object holds both sets.
                case 8: setOffline(input.readInt32()); break;
                case 18: { PoiElement value = new PoiElement(); input.readMessage(value); addPoiArray(value); break; }
                default:
                    // Unrecognised fields are skipped and parsing continues; a false return from
                    // parseUnknownField ends it instead.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static SusvrResponse parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The inherited mergeFrom(byte[]) wraps the array and runs the mergeFrom above; malformed
        // input raises InvalidProtocolBufferMicroException.
        return (SusvrResponse) new SusvrResponse().mergeFrom(data);
    }

    /**
     * Holds one result entry whose fields 1 to 7 mix strings, a single int32, a repeated SubPoi
     * list and one TagInfo message.
     */
    public static final class PoiElement extends MessageMicro {

        private boolean hasDistance;
        private String distance_ = "";
        public boolean hasDistance() { return hasDistance; }
        public String getDistance() { return distance_; }
        public PoiElement setDistance(String value) { hasDistance = true; distance_ = value; return this; }

        private boolean hasPoiName;
        private String poiName_ = "";
        public boolean hasPoiName() { return hasPoiName; }
        public String getPoiName() { return poiName_; }
        public PoiElement setPoiName(String value) { hasPoiName = true; poiName_ = value; return this; }

        /**
         * Uses the same lazy-list pattern: an immutable empty list until addSubPoiArray is first
         * called, and getSubPoiArrayList returns the live list.
         */
        private List<SubPoi> subPoiArray_ = Collections.emptyList();
        public List<SubPoi> getSubPoiArrayList() { return subPoiArray_; }
        public int getSubPoiArrayCount() { return subPoiArray_.size(); }
        public SubPoi getSubPoiArray(int index) { return subPoiArray_.get(index); }
        public PoiElement addSubPoiArray(SubPoi value) {
            if (subPoiArray_.isEmpty()) subPoiArray_ = new ArrayList<SubPoi>();
            subPoiArray_.add(value);
            return this;
        }

        private boolean hasSubPoiType;
        private int subPoiType_ = 0;
        public boolean hasSubPoiType() { return hasSubPoiType; }
        public int getSubPoiType() { return subPoiType_; }
        public PoiElement setSubPoiType(int value) { hasSubPoiType = true; subPoiType_ = value; return this; }

        private boolean hasSubTitle;
        private String subTitle_ = "";
        public boolean hasSubTitle() { return hasSubTitle; }
        public String getSubTitle() { return subTitle_; }
        public PoiElement setSubTitle(String value) { hasSubTitle = true; subTitle_ = value; return this; }

        private boolean hasTagInfo;
        /**
         * Null until set; hasTagInfo guards both writeTo and getSerializedSize.
         */
        private TagInfo tagInfo_ = null;
        public boolean hasTagInfo() { return hasTagInfo; }
        public TagInfo getTagInfo() { return tagInfo_; }
        public PoiElement setTagInfo(TagInfo value) { hasTagInfo = true; tagInfo_ = value; return this; }

        private boolean hasUid;
        private String uid_ = "";
        public boolean hasUid() { return hasUid; }
        public String getUid() { return uid_; }
        public PoiElement setUid(String value) { hasUid = true; uid_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDistance) output.writeString(1, distance_);
            if (hasPoiName) output.writeString(2, poiName_);
            // SubPoi entries are written between fields 2 and 4 to keep field-number order, one
            // length-prefixed field-3 record per entry.
            for (SubPoi element : subPoiArray_) output.writeMessage(3, element);
            if (hasSubPoiType) output.writeInt32(4, subPoiType_);
            if (hasSubTitle) output.writeString(5, subTitle_);
            // TagInfo is written with a length prefix taken from the nested message.
            if (hasTagInfo) output.writeMessage(6, tagInfo_);
            if (hasUid) output.writeString(7, uid_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDistance) size += CodedOutputStreamMicro.computeStringSize(1, distance_);
            if (hasPoiName) size += CodedOutputStreamMicro.computeStringSize(2, poiName_);
            // For example, a SubPoi whose poiName is "ab" is 1 + 1 + 2 = 4 bytes, so its entry
            // here adds 1 + 1 + 4 = 6.
            for (SubPoi element : subPoiArray_) size += CodedOutputStreamMicro.computeMessageSize(3, element);
            // A negative subPoiType costs 11 bytes (the tag plus a 10-byte varint), while a small
            // non-negative one costs 2.
            if (hasSubPoiType) size += CodedOutputStreamMicro.computeInt32Size(4, subPoiType_);
            if (hasSubTitle) size += CodedOutputStreamMicro.computeStringSize(5, subTitle_);
            if (hasTagInfo) size += CodedOutputStreamMicro.computeMessageSize(6, tagInfo_);
            if (hasUid) size += CodedOutputStreamMicro.computeStringSize(7, uid_);
            cachedSize = size;
            return size;
        }

        @Override
        public PoiElement mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags follow field << 3 | wire type. Tags 10, 18, 42 and 58 are
                    // length-delimited strings for fields 1, 2, 5 and 7; tags 26 and 50 are nested
                    // messages for fields 3 and 6; tag 32 is field 4 as a varint.
                    case 10: setDistance(input.readString()); break;
                    case 18: setPoiName(input.readString()); break;
                    // Each field-3 record appends a newly parsed SubPoi.
                    case 26: { SubPoi value = new SubPoi(); input.readMessage(value); addSubPoiArray(value); break; }
                    case 32: setSubPoiType(input.readInt32()); break;
                    case 42: setSubTitle(input.readString()); break;
                    // A repeated field 6 replaces the stored TagInfo instead of merging into the
                    // earlier one.
                    case 50: { TagInfo value = new TagInfo(); input.readMessage(value); setTagInfo(value); break; }
                    case 58: setUid(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * A nested entry holding a single optional string in field 1.
         */
        public static final class SubPoi extends MessageMicro {

            private boolean hasPoiName;
            private String poiName_ = "";
            public boolean hasPoiName() { return hasPoiName; }
            public String getPoiName() { return poiName_; }
            public SubPoi setPoiName(String value) { hasPoiName = true; poiName_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Written only when set. An unset SubPoi is zero bytes, but its parent still
                // writes a tag and a zero length for it, 2 bytes in all.
                if (hasPoiName) output.writeString(1, poiName_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasPoiName) size += CodedOutputStreamMicro.computeStringSize(1, poiName_);
                cachedSize = size;
                return size;
            }

            @Override
            public SubPoi mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 is field 1 as a length-delimited string; a later duplicate
                        // overwrites the earlier value.
                        case 10: setPoiName(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Four optional strings in fields 1 to 4, each with its own presence flag.
         */
        public static final class TagInfo extends MessageMicro {

            private boolean hasShowName;
            private String showName_ = "";
            public boolean hasShowName() { return hasShowName; }
            public String getShowName() { return showName_; }
            public TagInfo setShowName(String value) { hasShowName = true; showName_ = value; return this; }

            private boolean hasFontSize;
            private String fontSize_ = "";
            public boolean hasFontSize() { return hasFontSize; }
            public String getFontSize() { return fontSize_; }
            public TagInfo setFontSize(String value) { hasFontSize = true; fontSize_ = value; return this; }

            private boolean hasNameColor;
            private String nameColor_ = "";
            public boolean hasNameColor() { return hasNameColor; }
            public String getNameColor() { return nameColor_; }
            public TagInfo setNameColor(String value) { hasNameColor = true; nameColor_ = value; return this; }

            private boolean hasBkgColor;
            private String bkgColor_ = "";
            public boolean hasBkgColor() { return hasBkgColor; }
            public String getBkgColor() { return bkgColor_; }
            public TagInfo setBkgColor(String value) { hasBkgColor = true; bkgColor_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Written in field order 1 to 4, skipping any that are unset.
                if (hasShowName) output.writeString(1, showName_);
                if (hasFontSize) output.writeString(2, fontSize_);
                if (hasNameColor) output.writeString(3, nameColor_);
                if (hasBkgColor) output.writeString(4, bkgColor_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasShowName) size += CodedOutputStreamMicro.computeStringSize(1, showName_);
                if (hasFontSize) size += CodedOutputStreamMicro.computeStringSize(2, fontSize_);
                if (hasNameColor) size += CodedOutputStreamMicro.computeStringSize(3, nameColor_);
                // For example, all four fields set to two-character ASCII strings give 4 × (1 + 1
                // + 2) = 16 bytes.
                if (hasBkgColor) size += CodedOutputStreamMicro.computeStringSize(4, bkgColor_);
                cachedSize = size;
                return size;
            }

            @Override
            public TagInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tags 10, 18, 26 and 34 are fields 1 to 4, all length-delimited strings.
                        case 10: setShowName(input.readString()); break;
                        case 18: setFontSize(input.readString()); break;
                        case 26: setNameColor(input.readString()); break;
                        case 34: setBkgColor(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }
    }
}
