/*
 * Describes a protobuf-micro message tree: Inf wraps an optional Content, and Content carries an
 * optional Ext, a button message borrowed from PoiResult, raw bytes, six strings and two int32
 * values. Ext holds a DetailInfo and a source name; DetailInfo holds strings, a repeated flag list
 * and a BookInfo; BookInfo wraps a Coms of three strings. Every level keeps a has-flag per
 * singular field, set only by its setter, and writeTo, getSerializedSize and mergeFrom consult the
 * same flags in field-number order. Decoding starts at parseFrom, and each mergeFrom descends by
 * building a fresh child for every nested-message tag and letting readMessage fill it.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Inf extends MessageMicro {

    private boolean hasContent;
    private Content content_ = null;
    public boolean hasContent() { return hasContent; }
    public Content getContent() { return content_; }
    /**
     * Setting the flag is what makes writeTo emit the field, so calling a setter even with a
     * default-looking value still puts the field on the wire; getters give the default when the
     * flag was never set.
     */
    public Inf setContent(Content value) { hasContent = true; content_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Writing nothing when Content is unset yields an empty encoding, which mergeFrom reads
        // back as a message with hasContent false.
        if (hasContent) output.writeMessage(1, content_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasContent) size += CodedOutputStreamMicro.computeMessageSize(1, content_);
        // The total is stored in the inherited cachedSize as well as returned; it has to follow
        // the same has-flags as writeTo, or a length prefix computed from it would disagree with
        // the bytes actually written.
        cachedSize = size;
        return size;
    }

    @Override
    public Inf mergeFrom(CodedInputStreamMicro input) throws IOException {
        // readTag gives 0 once the input is exhausted, which is the normal exit from this loop;
        // the other exit is an unknown field the base class declines to skip.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 decodes as field 1 with wire type 2 (1 << 3 | 2 = 10); readMessage fills
                // a new Content, so a second field-1 record replaces the first rather than merging
                // with it.
                case 10: { Content value = new Content(); input.readMessage(value); setContent(value); break; }
                default:
                    // Fields with unrecognised tags are handed to the inherited parseUnknownField;
                    // when it returns false parsing stops and the partly filled message is
                    // returned.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Inf parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The inherited byte-array mergeFrom returns the base type, hence the cast; malformed
        // input surfaces as InvalidProtocolBufferMicroException.
        return (Inf) new Inf().mergeFrom(data);
    }

    /**
     * Content has eleven fields numbered 1 to 11: the nested Ext, the button and the raw bytes
     * first, then six strings, then two int32 values.
     */
    public static final class Content extends MessageMicro {

        private boolean hasExt;
        private Ext ext_ = null;
        public boolean hasExt() { return hasExt; }
        public Ext getExt() { return ext_; }
        public Content setExt(Ext value) { hasExt = true; ext_ = value; return this; }

        private boolean hasButton;
        /**
         * Field 2 reuses the Button message nested in PoiResult rather than declaring its own
         * type.
         */
        private PoiResult.Contents.Button button_ = null;
        public boolean hasButton() { return hasButton; }
        public PoiResult.Contents.Button getButton() { return button_; }
        public Content setButton(PoiResult.Contents.Button value) { hasButton = true; button_ = value; return this; }

        private boolean hasCloudTemplate;
        /**
         * Field 3 keeps raw bytes as ByteStringMicro and is written with writeBytes, so no text
         * decoding is applied to it.
         */
        private ByteStringMicro cloudTemplate_ = ByteStringMicro.EMPTY;
        public boolean hasCloudTemplate() { return hasCloudTemplate; }
        public ByteStringMicro getCloudTemplate() { return cloudTemplate_; }
        public Content setCloudTemplate(ByteStringMicro value) { hasCloudTemplate = true; cloudTemplate_ = value; return this; }

        private boolean hasGeo;
        private String geo_ = "";
        public boolean hasGeo() { return hasGeo; }
        public String getGeo() { return geo_; }
        public Content setGeo(String value) { hasGeo = true; geo_ = value; return this; }

        private boolean hasName;
        private String name_ = "";
        public boolean hasName() { return hasName; }
        public String getName() { return name_; }
        public Content setName(String value) { hasName = true; name_ = value; return this; }

        private boolean hasNewCatalogId;
        private String newCatalogId_ = "";
        public boolean hasNewCatalogId() { return hasNewCatalogId; }
        public String getNewCatalogId() { return newCatalogId_; }
        public Content setNewCatalogId(String value) { hasNewCatalogId = true; newCatalogId_ = value; return this; }

        private boolean hasUid;
        private String uid_ = "";
        public boolean hasUid() { return hasUid; }
        public String getUid() { return uid_; }
        public Content setUid(String value) { hasUid = true; uid_ = value; return this; }

        private boolean hasAddr;
        private String addr_ = "";
        public boolean hasAddr() { return hasAddr; }
        public String getAddr() { return addr_; }
        public Content setAddr(String value) { hasAddr = true; addr_ = value; return this; }

        private boolean hasTel;
        private String tel_ = "";
        public boolean hasTel() { return hasTel; }
        public String getTel() { return tel_; }
        public Content setTel(String value) { hasTel = true; tel_ = value; return this; }

        private boolean hasPoiType;
        private int poiType_ = 0;
        public boolean hasPoiType() { return hasPoiType; }
        public int getPoiType() { return poiType_; }
        public Content setPoiType(int value) { hasPoiType = true; poiType_ = value; return this; }

        private boolean hasCityId;
        private int cityId_ = 0;
        public boolean hasCityId() { return hasCityId; }
        public int getCityId() { return cityId_; }
        public Content setCityId(int value) { hasCityId = true; cityId_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Fields go out in ascending field number, each guarded by its has-flag, so a Content
            // with nothing set encodes to zero bytes.
            if (hasExt) output.writeMessage(1, ext_);
            if (hasButton) output.writeMessage(2, button_);
            if (hasCloudTemplate) output.writeBytes(3, cloudTemplate_);
            if (hasGeo) output.writeString(4, geo_);
            if (hasName) output.writeString(5, name_);
            if (hasNewCatalogId) output.writeString(6, newCatalogId_);
            if (hasUid) output.writeString(7, uid_);
            if (hasAddr) output.writeString(8, addr_);
            if (hasTel) output.writeString(9, tel_);
            if (hasPoiType) output.writeInt32(10, poiType_);
            if (hasCityId) output.writeInt32(11, cityId_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // computeMessageSize counts the nested message's own serialized size plus the tag and
            // its length prefix.
            if (hasExt) size += CodedOutputStreamMicro.computeMessageSize(1, ext_);
            if (hasButton) size += CodedOutputStreamMicro.computeMessageSize(2, button_);
            if (hasCloudTemplate) size += CodedOutputStreamMicro.computeBytesSize(3, cloudTemplate_);
            if (hasGeo) size += CodedOutputStreamMicro.computeStringSize(4, geo_);
            if (hasName) size += CodedOutputStreamMicro.computeStringSize(5, name_);
            if (hasNewCatalogId) size += CodedOutputStreamMicro.computeStringSize(6, newCatalogId_);
            if (hasUid) size += CodedOutputStreamMicro.computeStringSize(7, uid_);
            if (hasAddr) size += CodedOutputStreamMicro.computeStringSize(8, addr_);
            if (hasTel) size += CodedOutputStreamMicro.computeStringSize(9, tel_);
            // poiType and cityId are plain int32 varints; under the protobuf encoding a negative
            // value takes ten bytes, which computeInt32Size accounts for.
            if (hasPoiType) size += CodedOutputStreamMicro.computeInt32Size(10, poiType_);
            if (hasCityId) size += CodedOutputStreamMicro.computeInt32Size(11, cityId_);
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
                    case 10: { Ext value = new Ext(); input.readMessage(value); setExt(value); break; }
                    // Tag 18 is field 2, length-delimited (2 << 3 | 2); as with Ext, the Button is
                    // decoded into a new instance that replaces any earlier one.
                    case 18: { PoiResult.Contents.Button value = new PoiResult.Contents.Button(); input.readMessage(value); setButton(value); break; }
                    // Tags 26 through 74 step by 8 because each is the next field number shifted
                    // left three bits with wire type 2, e.g. field 4 geo: 4 << 3 | 2 = 34.
                    case 26: setCloudTemplate(input.readBytes()); break;
                    case 34: setGeo(input.readString()); break;
                    case 42: setName(input.readString()); break;
                    case 50: setNewCatalogId(input.readString()); break;
                    case 58: setUid(input.readString()); break;
                    case 66: setAddr(input.readString()); break;
                    case 74: setTel(input.readString()); break;
                    // Tags 80 and 88 are fields 10 and 11 with wire type 0 (10 << 3 = 80), the
                    // varint form read by readInt32.
                    case 80: setPoiType(input.readInt32()); break;
                    case 88: setCityId(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Ext pairs an optional DetailInfo (field 1) with a source-name string (field 2),
         * following the same has-flag pattern as its parent.
         */
        public static final class Ext extends MessageMicro {

            private boolean hasDetailInfo;
            private DetailInfo detailInfo_ = null;
            public boolean hasDetailInfo() { return hasDetailInfo; }
            public DetailInfo getDetailInfo() { return detailInfo_; }
            public Ext setDetailInfo(DetailInfo value) { hasDetailInfo = true; detailInfo_ = value; return this; }

            private boolean hasSrcName;
            private String srcName_ = "";
            public boolean hasSrcName() { return hasSrcName; }
            public String getSrcName() { return srcName_; }
            public Ext setSrcName(String value) { hasSrcName = true; srcName_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDetailInfo) output.writeMessage(1, detailInfo_);
                if (hasSrcName) output.writeString(2, srcName_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasDetailInfo) size += CodedOutputStreamMicro.computeMessageSize(1, detailInfo_);
                if (hasSrcName) size += CodedOutputStreamMicro.computeStringSize(2, srcName_);
                cachedSize = size;
                return size;
            }

            @Override
            public Ext mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // A fresh DetailInfo per occurrence means a repeated field 1 discards the
                        // earlier one, including any flags it had collected.
                        case 10: { DetailInfo value = new DetailInfo(); input.readMessage(value); setDetailInfo(value); break; }
                        case 18: setSrcName(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }

            /**
             * DetailInfo mixes singular strings, a nested BookInfo and the only repeated field in
             * this file, flag (field 4), which has no has-flag; its presence is its element count.
             */
            public static final class DetailInfo extends MessageMicro {

                private boolean hasName;
                private String name_ = "";
                public boolean hasName() { return hasName; }
                public String getName() { return name_; }
                public DetailInfo setName(String value) { hasName = true; name_ = value; return this; }

                private boolean hasPoiAddress;
                private String poiAddress_ = "";
                public boolean hasPoiAddress() { return hasPoiAddress; }
                public String getPoiAddress() { return poiAddress_; }
                public DetailInfo setPoiAddress(String value) { hasPoiAddress = true; poiAddress_ = value; return this; }

                private boolean hasBookInfo;
                private BookInfo bookInfo_ = null;
                public boolean hasBookInfo() { return hasBookInfo; }
                public BookInfo getBookInfo() { return bookInfo_; }
                public DetailInfo setBookInfo(BookInfo value) { hasBookInfo = true; bookInfo_ = value; return this; }

                /**
                 * Starts as the shared immutable empty list, so getFlagList on a fresh message
                 * returns a list that cannot be added to.
                 */
                private List<String> flag_ = Collections.emptyList();
                public List<String> getFlagList() { return flag_; }
                public int getFlagCount() { return flag_.size(); }
                public String getFlag(int index) { return flag_.get(index); }
                public DetailInfo addFlag(String value) {
                    // The immutable empty list would reject add, so the first flag swaps in an
                    // ArrayList; later calls append to it, keeping order and duplicates.
                    if (flag_.isEmpty()) flag_ = new ArrayList<String>();
                    flag_.add(value);
                    return this;
                }

                private boolean hasGuide;
                private String guide_ = "";
                public boolean hasGuide() { return hasGuide; }
                public String getGuide() { return guide_; }
                public DetailInfo setGuide(String value) { hasGuide = true; guide_ = value; return this; }

                private boolean hasWapBookable;
                private String wapBookable_ = "";
                public boolean hasWapBookable() { return hasWapBookable; }
                public String getWapBookable() { return wapBookable_; }
                public DetailInfo setWapBookable(String value) { hasWapBookable = true; wapBookable_ = value; return this; }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasName) output.writeString(1, name_);
                    if (hasPoiAddress) output.writeString(2, poiAddress_);
                    if (hasBookInfo) output.writeMessage(3, bookInfo_);
                    // Each flag is written as its own field-4 record, so an empty list writes
                    // nothing and two equal strings are written twice.
                    for (String element : flag_) output.writeString(4, element);
                    if (hasGuide) output.writeString(5, guide_);
                    if (hasWapBookable) output.writeString(6, wapBookable_);
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasName) size += CodedOutputStreamMicro.computeStringSize(1, name_);
                    if (hasPoiAddress) size += CodedOutputStreamMicro.computeStringSize(2, poiAddress_);
                    if (hasBookInfo) size += CodedOutputStreamMicro.computeMessageSize(3, bookInfo_);
                    // The loop must visit the same elements as writeTo; three flags add three
                    // separate tag-plus-length-plus-string sizes.
                    for (String element : flag_) size += CodedOutputStreamMicro.computeStringSize(4, element);
                    if (hasGuide) size += CodedOutputStreamMicro.computeStringSize(5, guide_);
                    if (hasWapBookable) size += CodedOutputStreamMicro.computeStringSize(6, wapBookable_);
                    cachedSize = size;
                    return size;
                }

                @Override
                public DetailInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10: setName(input.readString()); break;
                            case 18: setPoiAddress(input.readString()); break;
                            case 26: { BookInfo value = new BookInfo(); input.readMessage(value); setBookInfo(value); break; }
                            // Tag 34 (4 << 3 | 2) appends rather than replaces, so merging two
                            // encodings concatenates their flag lists while the singular strings
                            // keep the last value read.
                            case 34: addFlag(input.readString()); break;
                            case 42: setGuide(input.readString()); break;
                            case 50: setWapBookable(input.readString()); break;
                            default:
                                if (!parseUnknownField(input, tag)) return this;
                                break;
                        }
                    }
                }

                /**
                 * BookInfo only wraps an optional Coms under field 1.
                 */
                public static final class BookInfo extends MessageMicro {

                    private boolean hasComs;
                    private Coms coms_ = null;
                    public boolean hasComs() { return hasComs; }
                    public Coms getComs() { return coms_; }
                    public BookInfo setComs(Coms value) { hasComs = true; coms_ = value; return this; }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasComs) output.writeMessage(1, coms_);
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasComs) size += CodedOutputStreamMicro.computeMessageSize(1, coms_);
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public BookInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // Tag 10 again means field 1, length-delimited; each occurrence
                                // builds a new Coms that replaces the previous one.
                                case 10: { Coms value = new Coms(); input.readMessage(value); setComs(value); break; }
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }

                    /**
                     * Coms holds three optional strings in fields 1 to 3 and has no nested
                     * messages, so its mergeFrom is the leaf of the recursive descent.
                     */
                    public static final class Coms extends MessageMicro {

                        private boolean hasContent;
                        private String content_ = "";
                        public boolean hasContent() { return hasContent; }
                        public String getContent() { return content_; }
                        public Coms setContent(String value) { hasContent = true; content_ = value; return this; }

                        private boolean hasTitle;
                        private String title_ = "";
                        public boolean hasTitle() { return hasTitle; }
                        public String getTitle() { return title_; }
                        public Coms setTitle(String value) { hasTitle = true; title_ = value; return this; }

                        private boolean hasType;
                        private String type_ = "";
                        public boolean hasType() { return hasType; }
                        public String getType() { return type_; }
                        public Coms setType(String value) { hasType = true; type_ = value; return this; }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            // Each string goes out only when its setter was called; unset strings
                            // cost no bytes.
                            if (hasContent) output.writeString(1, content_);
                            if (hasTitle) output.writeString(2, title_);
                            if (hasType) output.writeString(3, type_);
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasContent) size += CodedOutputStreamMicro.computeStringSize(1, content_);
                            if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(2, title_);
                            if (hasType) size += CodedOutputStreamMicro.computeStringSize(3, type_);
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public Coms mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    // Tags 10, 18 and 26 are fields 1, 2 and 3 with wire type 2; a
                                    // repeated tag overwrites the earlier string.
                                    case 10: setContent(input.readString()); break;
                                    case 18: setTitle(input.readString()); break;
                                    case 26: setType(input.readString()); break;
                                    default:
                                        // Unknown tags are skipped through the base class, so
                                        // encodings with extra fields still parse; a false result
                                        // ends this Coms early with whatever was read.
                                        if (!parseUnknownField(input, tag)) return this;
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
