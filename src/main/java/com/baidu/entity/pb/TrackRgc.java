/*
 * Holds a list of LocInfo records and converts them to and from protocol buffer wire format
 * through the micro runtime. TrackRgc keeps its entries as repeated field 1, and each LocInfo
 * carries six optional strings: district, nearPoiName, street, streetNum, lat and lng. Parsing
 * starts at parseFrom, which hands the bytes to the inherited mergeFrom and from there to each
 * class's tag loop. Writing goes through writeTo, whose fields and tags match getSerializedSize,
 * so the counted size equals the bytes written.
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

public final class TrackRgc extends MessageMicro {

    /**
     * Starts as the shared immutable empty list, so a message with no entries allocates nothing.
     * Only addLocInfo swaps in an ArrayList, so add through it: adding to the list returned by
     * getLocInfoList throws UnsupportedOperationException while that list is still empty.
     */
    private List<LocInfo> locInfo_ = Collections.emptyList();
    public List<LocInfo> getLocInfoList() { return locInfo_; }
    public int getLocInfoCount() { return locInfo_.size(); }
    public LocInfo getLocInfo(int index) { return locInfo_.get(index); }
    public TrackRgc addLocInfo(LocInfo value) {
        if (locInfo_.isEmpty()) locInfo_ = new ArrayList<LocInfo>();
        locInfo_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Each entry is written as its own length-delimited field 1, in list order. An empty list
        // writes nothing, so an empty TrackRgc serializes to zero bytes.
        for (LocInfo element : locInfo_) output.writeMessage(1, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // Each term counts the tag byte, the length varint and the nested LocInfo's own size. For
        // example, a 20-byte LocInfo costs 1 + 1 + 20 = 22 bytes.
        for (LocInfo element : locInfo_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
        cachedSize = size;
        return size;
    }

    @Override
    public TrackRgc mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2, since 1 times 8 plus 2 is 10. A fresh
                // LocInfo is filled from exactly its length-prefixed bytes and then appended, so
                // merging into a non-empty message adds to its entries rather than replacing them.
                case 10: { LocInfo value = new LocInfo(); input.readMessage(value); addLocInfo(value); break; }
                default:
                    // The base class skips tags it does not recognise, so extra fields do not
                    // break the parse; a false return ends this message's read.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static TrackRgc parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackRgc) new TrackRgc().mergeFrom(data);
    }

    public static final class LocInfo extends MessageMicro {

        /**
         * Each has flag records whether a setter or the parse has run, so a field set to the empty
         * string is still written while an untouched field is not.
         */
        private boolean hasDistrict;
        private String district_ = "";
        public boolean hasDistrict() { return hasDistrict; }
        public String getDistrict() { return district_; }
        public LocInfo setDistrict(String value) { hasDistrict = true; district_ = value; return this; }

        private boolean hasNearPoiName;
        private String nearPoiName_ = "";
        public boolean hasNearPoiName() { return hasNearPoiName; }
        public String getNearPoiName() { return nearPoiName_; }
        public LocInfo setNearPoiName(String value) { hasNearPoiName = true; nearPoiName_ = value; return this; }

        private boolean hasStreet;
        private String street_ = "";
        public boolean hasStreet() { return hasStreet; }
        public String getStreet() { return street_; }
        public LocInfo setStreet(String value) { hasStreet = true; street_ = value; return this; }

        private boolean hasStreetNum;
        private String streetNum_ = "";
        public boolean hasStreetNum() { return hasStreetNum; }
        public String getStreetNum() { return streetNum_; }
        public LocInfo setStreetNum(String value) { hasStreetNum = true; streetNum_ = value; return this; }

        private boolean hasLat;
        private String lat_ = "";
        public boolean hasLat() { return hasLat; }
        public String getLat() { return lat_; }
        public LocInfo setLat(String value) { hasLat = true; lat_ = value; return this; }

        private boolean hasLng;
        private String lng_ = "";
        public boolean hasLng() { return hasLng; }
        public String getLng() { return lng_; }
        public LocInfo setLng(String value) { hasLng = true; lng_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDistrict) output.writeString(1, district_);
            if (hasNearPoiName) output.writeString(2, nearPoiName_);
            if (hasStreet) output.writeString(3, street_);
            if (hasStreetNum) output.writeString(4, streetNum_);
            if (hasLat) output.writeString(5, lat_);
            if (hasLng) output.writeString(6, lng_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // For a short string under field 1 to 15, the size is one tag byte, one length byte
            // and the UTF-8 bytes: "ab" under field 1 costs 1 + 1 + 2 = 4.
            if (hasDistrict) size += CodedOutputStreamMicro.computeStringSize(1, district_);
            if (hasNearPoiName) size += CodedOutputStreamMicro.computeStringSize(2, nearPoiName_);
            if (hasStreet) size += CodedOutputStreamMicro.computeStringSize(3, street_);
            if (hasStreetNum) size += CodedOutputStreamMicro.computeStringSize(4, streetNum_);
            if (hasLat) size += CodedOutputStreamMicro.computeStringSize(5, lat_);
            if (hasLng) size += CodedOutputStreamMicro.computeStringSize(6, lng_);
            cachedSize = size;
            return size;
        }

        @Override
        public LocInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10, 18, 26, 34, 42 and 50 are fields 1 to 6 as length-delimited
                    // strings, each computed as the field number times 8 plus 2. A repeated
                    // occurrence overwrites the earlier value, so the last one wins.
                    case 10: setDistrict(input.readString()); break;
                    case 18: setNearPoiName(input.readString()); break;
                    case 26: setStreet(input.readString()); break;
                    case 34: setStreetNum(input.readString()); break;
                    case 42: setLat(input.readString()); break;
                    case 50: setLng(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
