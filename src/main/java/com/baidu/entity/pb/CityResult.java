/*
 * Holds a protocol-buffer message with an optional current-city entry at field 1 and a list of
 * city entries at field 2. Each entry is a nested Content, which may carry an Sgeo list of
 * strings. parseFrom passes the bytes to mergeFrom, which reads wire tags and builds nested
 * objects through their own mergeFrom. writeTo and getSerializedSize walk the same fields in
 * field-number order, and has-flags rather than values decide what is emitted. getSerializedSize
 * fills cachedSize at every level, and writeMessage reads it for length prefixes, so sizes must be
 * computed before writing.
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

public final class CityResult extends MessageMicro {

    /**
     * Set only by setCurrentCity, which is also what mergeFrom calls for field 1; nothing resets
     * it to false.
     */
    private boolean hasCurrentCity;
    private Content currentCity_ = null;
    public boolean hasCurrentCity() { return hasCurrentCity; }
    public Content getCurrentCity() { return currentCity_; }
    /**
     * Returns this so calls can be chained; a second call replaces the stored Content instead of
     * merging into it.
     */
    public CityResult setCurrentCity(Content value) { hasCurrentCity = true; currentCity_ = value; return this; }

    /**
     * Starts as the shared immutable Collections.emptyList(), so adding through getCitysList
     * before the first addCitys throws UnsupportedOperationException.
     */
    private List<Content> citys_ = Collections.emptyList();
    public List<Content> getCitysList() { return citys_; }
    public int getCitysCount() { return citys_.size(); }
    public Content getCitys(int index) { return citys_.get(index); }
    public CityResult addCitys(Content value) {
        // The isEmpty test catches the immutable initial list and swaps in a private ArrayList; an
        // ArrayList that is merely empty is replaced by a fresh one as well.
        if (citys_.isEmpty()) citys_ = new ArrayList<Content>();
        citys_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Field 1 goes out before the field 2 entries, and the entries keep their insertion order;
        // writeMessage prefixes each one with its cached size.
        if (hasCurrentCity) output.writeMessage(1, currentCity_);
        for (Content element : citys_) output.writeMessage(2, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // computeMessageSize adds tag, length varint and the nested size, and refreshes the nested
        // cachedSize on the way; a 7-byte Content costs 1 + 1 + 7 = 9 bytes.
        if (hasCurrentCity) size += CodedOutputStreamMicro.computeMessageSize(1, currentCity_);
        for (Content element : citys_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
        // Stored so that an enclosing writeMessage can write this message's length prefix without
        // recomputing it.
        cachedSize = size;
        return size;
    }

    @Override
    public CityResult mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // readTag yields 0 at the end of the input, which is the normal way out of this loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is (1 << 3) | 2, field 1 with the length-delimited wire type; a repeated
                // occurrence replaces the earlier Content rather than merging.
                case 10: { Content value = new Content(); input.readMessage(value); setCurrentCity(value); break; }
                // Tag 18 is (2 << 3) | 2; each occurrence parses one Content and appends it, so
                // wire order becomes list order.
                case 18: { Content value = new Content(); input.readMessage(value); addCitys(value); break; }
                default:
                    // Unrecognised fields are skipped; parseUnknownField returns false on an
                    // end-group tag, which ends this message early.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static CityResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The inherited byte-array mergeFrom returns the base type, hence the cast; malformed
        // bytes raise InvalidProtocolBufferMicroException.
        return (CityResult) new CityResult().mergeFrom(data);
    }

    /**
     * One city entry: int32 fields 1, 3 and 4, string fields 2 and 5, and an optional Sgeo message
     * at field 6.
     */
    public static final class Content extends MessageMicro {

        private boolean hasCode;
        private int code_ = 0;
        public boolean hasCode() { return hasCode; }
        public int getCode() { return code_; }
        public Content setCode(int value) { hasCode = true; code_ = value; return this; }

        private boolean hasName;
        /**
         * getName returns this empty default even when nothing was set, so hasName is the only way
         * to tell an absent name from an empty one.
         */
        private String name_ = "";
        public boolean hasName() { return hasName; }
        public String getName() { return name_; }
        public Content setName(String value) { hasName = true; name_ = value; return this; }

        private boolean hasNum;
        private int num_ = 0;
        public boolean hasNum() { return hasNum; }
        public int getNum() { return num_; }
        public Content setNum(int value) { hasNum = true; num_ = value; return this; }

        private boolean hasLevel;
        private int level_ = 0;
        public boolean hasLevel() { return hasLevel; }
        public int getLevel() { return level_; }
        public Content setLevel(int value) { hasLevel = true; level_ = value; return this; }

        private boolean hasGeo;
        private String geo_ = "";
        public boolean hasGeo() { return hasGeo; }
        public String getGeo() { return geo_; }
        public Content setGeo(String value) { hasGeo = true; geo_ = value; return this; }

        private boolean hasSgeo;
        private Sgeo sgeo_ = null;
        public boolean hasSgeo() { return hasSgeo; }
        public Sgeo getSgeo() { return sgeo_; }
        public Content setSgeo(Sgeo value) { hasSgeo = true; sgeo_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Each field is written only when its has-flag is set, so an explicitly set 0 or empty
            // string is still emitted.
            if (hasCode) output.writeInt32(1, code_);
            if (hasName) output.writeString(2, name_);
            if (hasNum) output.writeInt32(3, num_);
            if (hasLevel) output.writeInt32(4, level_);
            if (hasGeo) output.writeString(5, geo_);
            if (hasSgeo) output.writeMessage(6, sgeo_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // A small non-negative value such as 5 costs 1 tag byte + 1 varint byte = 2; a
            // negative int32 takes 10 varint bytes.
            if (hasCode) size += CodedOutputStreamMicro.computeInt32Size(1, code_);
            if (hasName) size += CodedOutputStreamMicro.computeStringSize(2, name_);
            if (hasNum) size += CodedOutputStreamMicro.computeInt32Size(3, num_);
            if (hasLevel) size += CodedOutputStreamMicro.computeInt32Size(4, level_);
            if (hasGeo) size += CodedOutputStreamMicro.computeStringSize(5, geo_);
            if (hasSgeo) size += CodedOutputStreamMicro.computeMessageSize(6, sgeo_);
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
                    // Tags 8, 24 and 32 are fields 1, 3 and 4 with wire type 0 (varint); 18 and 42
                    // are the length-delimited strings at fields 2 and 5.
                    case 8: setCode(input.readInt32()); break;
                    case 18: setName(input.readString()); break;
                    case 24: setNum(input.readInt32()); break;
                    case 32: setLevel(input.readInt32()); break;
                    case 42: setGeo(input.readString()); break;
                    // Tag 50 is (6 << 3) | 2; a later occurrence replaces the earlier Sgeo.
                    case 50: { Sgeo value = new Sgeo(); input.readMessage(value); setSgeo(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Holds one repeated string field at number 1, keeping both the addBound order and the
         * wire order.
         */
        public static final class Sgeo extends MessageMicro {

            private List<String> bound_ = Collections.emptyList();
            public List<String> getBoundList() { return bound_; }
            public int getBoundCount() { return bound_.size(); }
            public String getBound(int index) { return bound_.get(index); }
            public Sgeo addBound(String value) {
                if (bound_.isEmpty()) bound_ = new ArrayList<String>();
                bound_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (String element : bound_) output.writeString(1, element);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                // Each string adds tag + length varint + its UTF-8 bytes, so a 2-byte string costs
                // 1 + 1 + 2 = 4.
                for (String element : bound_) size += CodedOutputStreamMicro.computeStringSize(1, element);
                cachedSize = size;
                return size;
            }

            @Override
            public Sgeo mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 is field 1, length-delimited; each occurrence appends one string.
                        case 10: addBound(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }
    }
}
