/*
 * Holds a summary of track data and moves it to and from the protocol buffer wire format through
 * the micro runtime. The summary has counts, distance and home-city strings, two nested records of
 * four strings each, and two repeated lists of nested entries. The outer message and its four
 * nested classes share one pattern: optional scalars carry a presence flag raised only by their
 * setters, repeated fields are lists that start empty, and writeTo, getSerializedSize and
 * mergeFrom each handle the same field numbers. Nested values are read by building a fresh inner
 * object, filling it with readMessage, and then setting it or appending it on the outer message.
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

public final class TrackExplore extends MessageMicro {

    /**
     * Message fields default to null rather than to an empty instance, so callers must test
     * hasAcrossNorthToSouth before using getAcrossNorthToSouth.
     */
    private boolean hasAcrossNorthToSouth;
    private AcrossNorthToSouth acrossNorthToSouth_ = null;
    public boolean hasAcrossNorthToSouth() { return hasAcrossNorthToSouth; }
    public AcrossNorthToSouth getAcrossNorthToSouth() { return acrossNorthToSouth_; }
    public TrackExplore setAcrossNorthToSouth(AcrossNorthToSouth value) { hasAcrossNorthToSouth = true; acrossNorthToSouth_ = value; return this; }

    private boolean hasAcrossWestToEast;
    private AcrossWestToEast acrossWestToEast_ = null;
    public boolean hasAcrossWestToEast() { return hasAcrossWestToEast; }
    public AcrossWestToEast getAcrossWestToEast() { return acrossWestToEast_; }
    public TrackExplore setAcrossWestToEast(AcrossWestToEast value) { hasAcrossWestToEast = true; acrossWestToEast_ = value; return this; }

    /**
     * Repeated field that starts as the immutable Collections.emptyList. Adding through the list
     * from getArrivedCityListList while it is empty throws UnsupportedOperationException, so use
     * addArrivedCityList instead. The getter hands out the live list held here.
     */
    private List<ArrivedCity> arrivedCityList_ = Collections.emptyList();
    public List<ArrivedCity> getArrivedCityListList() { return arrivedCityList_; }
    public int getArrivedCityListCount() { return arrivedCityList_.size(); }
    public ArrivedCity getArrivedCityList(int index) { return arrivedCityList_.get(index); }
    public TrackExplore addArrivedCityList(ArrivedCity value) {
        // Swaps in a mutable ArrayList on the first add. The test is isEmpty rather than identity,
        // so an empty ArrayList is also replaced, which loses no entries.
        if (arrivedCityList_.isEmpty()) arrivedCityList_ = new ArrayList<ArrivedCity>();
        arrivedCityList_.add(value);
        return this;
    }

    private boolean hasCityNum;
    private int cityNum_ = 0;
    public boolean hasCityNum() { return hasCityNum; }
    public int getCityNum() { return cityNum_; }
    public TrackExplore setCityNum(int value) { hasCityNum = true; cityNum_ = value; return this; }

    private boolean hasDistance;
    private String distance_ = "";
    public boolean hasDistance() { return hasDistance; }
    public String getDistance() { return distance_; }
    public TrackExplore setDistance(String value) { hasDistance = true; distance_ = value; return this; }

    private boolean hasHomecity;
    private String homecity_ = "";
    public boolean hasHomecity() { return hasHomecity; }
    public String getHomecity() { return homecity_; }
    public TrackExplore setHomecity(String value) { hasHomecity = true; homecity_ = value; return this; }

    /**
     * Uses the same empty-then-ArrayList scheme as arrivedCityList_. No method here removes or
     * clears entries, and each merge appends to what is already held.
     */
    private List<HomecityDirstrict> homecityDistrictList_ = Collections.emptyList();
    public List<HomecityDirstrict> getHomecityDistrictListList() { return homecityDistrictList_; }
    public int getHomecityDistrictListCount() { return homecityDistrictList_.size(); }
    public HomecityDirstrict getHomecityDistrictList(int index) { return homecityDistrictList_.get(index); }
    public TrackExplore addHomecityDistrictList(HomecityDirstrict value) {
        if (homecityDistrictList_.isEmpty()) homecityDistrictList_ = new ArrayList<HomecityDirstrict>();
        homecityDistrictList_.add(value);
        return this;
    }

    private boolean hasHomecityDistrictNum;
    private int homecityDistrictNum_ = 0;
    public boolean hasHomecityDistrictNum() { return hasHomecityDistrictNum; }
    public int getHomecityDistrictNum() { return homecityDistrictNum_; }
    public TrackExplore setHomecityDistrictNum(int value) { hasHomecityDistrictNum = true; homecityDistrictNum_ = value; return this; }

    private boolean hasPointNum;
    private int pointNum_ = 0;
    public boolean hasPointNum() { return hasPointNum; }
    public int getPointNum() { return pointNum_; }
    public TrackExplore setPointNum(int value) { hasPointNum = true; pointNum_ = value; return this; }

    private boolean hasPointPercentAtHomecity;
    private int pointPercentAtHomecity_ = 0;
    public boolean hasPointPercentAtHomecity() { return hasPointPercentAtHomecity; }
    public int getPointPercentAtHomecity() { return pointPercentAtHomecity_; }
    public TrackExplore setPointPercentAtHomecity(int value) { hasPointPercentAtHomecity = true; pointPercentAtHomecity_ = value; return this; }

    private boolean hasProvinceNum;
    private int provinceNum_ = 0;
    public boolean hasProvinceNum() { return hasProvinceNum; }
    public int getProvinceNum() { return provinceNum_; }
    public TrackExplore setProvinceNum(int value) { hasProvinceNum = true; provinceNum_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Fields go out in number order from 1 to 11. Each list element is written with its own
        // tag in list order, so an empty list writes nothing.
        if (hasAcrossNorthToSouth) output.writeMessage(1, acrossNorthToSouth_);
        if (hasAcrossWestToEast) output.writeMessage(2, acrossWestToEast_);
        for (ArrivedCity element : arrivedCityList_) output.writeMessage(3, element);
        if (hasCityNum) output.writeInt32(4, cityNum_);
        if (hasDistance) output.writeString(5, distance_);
        if (hasHomecity) output.writeString(6, homecity_);
        for (HomecityDirstrict element : homecityDistrictList_) output.writeMessage(7, element);
        if (hasHomecityDistrictNum) output.writeInt32(8, homecityDistrictNum_);
        if (hasPointNum) output.writeInt32(9, pointNum_);
        if (hasPointPercentAtHomecity) output.writeInt32(10, pointPercentAtHomecity_);
        if (hasProvinceNum) output.writeInt32(11, provinceNum_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // computeMessageSize adds the tag, a length varint and the nested message's own serialized
        // size. For example, an AcrossNorthToSouth holding only amountDesc "abc" is 5 bytes, so at
        // field 1 it costs 1 tag byte + 1 length byte + 5 = 7.
        if (hasAcrossNorthToSouth) size += CodedOutputStreamMicro.computeMessageSize(1, acrossNorthToSouth_);
        if (hasAcrossWestToEast) size += CodedOutputStreamMicro.computeMessageSize(2, acrossWestToEast_);
        // Each element counts separately with its own tag, so three cities at field 3 add three
        // tags and three length prefixes.
        for (ArrivedCity element : arrivedCityList_) size += CodedOutputStreamMicro.computeMessageSize(3, element);
        if (hasCityNum) size += CodedOutputStreamMicro.computeInt32Size(4, cityNum_);
        if (hasDistance) size += CodedOutputStreamMicro.computeStringSize(5, distance_);
        if (hasHomecity) size += CodedOutputStreamMicro.computeStringSize(6, homecity_);
        for (HomecityDirstrict element : homecityDistrictList_) size += CodedOutputStreamMicro.computeMessageSize(7, element);
        if (hasHomecityDistrictNum) size += CodedOutputStreamMicro.computeInt32Size(8, homecityDistrictNum_);
        if (hasPointNum) size += CodedOutputStreamMicro.computeInt32Size(9, pointNum_);
        if (hasPointPercentAtHomecity) size += CodedOutputStreamMicro.computeInt32Size(10, pointPercentAtHomecity_);
        if (hasProvinceNum) size += CodedOutputStreamMicro.computeInt32Size(11, provinceNum_);
        cachedSize = size;
        return size;
    }

    @Override
    public TrackExplore mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 length-delimited (1*8+2). A fresh object is filled and then
                // set, so a second field-1 record in the input replaces the first one whole rather
                // than merging into it.
                case 10: { AcrossNorthToSouth value = new AcrossNorthToSouth(); input.readMessage(value); setAcrossNorthToSouth(value); break; }
                case 18: { AcrossWestToEast value = new AcrossWestToEast(); input.readMessage(value); setAcrossWestToEast(value); break; }
                // Repeated entries are appended in input order. Merging into a message that
                // already has cities keeps the old entries ahead of the new ones.
                case 26: { ArrivedCity value = new ArrivedCity(); input.readMessage(value); addArrivedCityList(value); break; }
                // Tag 32 is field 4 as a varint (4*8+0); in the same way 64, 72, 80 and 88 are
                // fields 8 to 11.
                case 32: setCityNum(input.readInt32()); break;
                case 42: setDistance(input.readString()); break;
                case 50: setHomecity(input.readString()); break;
                case 58: { HomecityDirstrict value = new HomecityDirstrict(); input.readMessage(value); addHomecityDistrictList(value); break; }
                case 64: setHomecityDistrictNum(input.readInt32()); break;
                case 72: setPointNum(input.readInt32()); break;
                case 80: setPointPercentAtHomecity(input.readInt32()); break;
                case 88: setProvinceNum(input.readInt32()); break;
                default:
                    // Nothing here keeps unknown fields, so writeTo does not emit them again. A
                    // false result stops the read early and returns what has been filled so far.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * The cast is needed because the byte-array mergeFrom is declared on MessageMicro.
     */
    public static TrackExplore parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackExplore) new TrackExplore().mergeFrom(data);
    }

    /**
     * Nested record sent as field 1 of the outer message. Its tags 10, 18, 26 and 34 are its
     * fields 1 to 4, all length-delimited strings.
     */
    public static final class AcrossNorthToSouth extends MessageMicro {

        private boolean hasAmountDesc;
        private String amountDesc_ = "";
        public boolean hasAmountDesc() { return hasAmountDesc; }
        public String getAmountDesc() { return amountDesc_; }
        public AcrossNorthToSouth setAmountDesc(String value) { hasAmountDesc = true; amountDesc_ = value; return this; }

        private boolean hasDistance;
        private String distance_ = "";
        public boolean hasDistance() { return hasDistance; }
        public String getDistance() { return distance_; }
        public AcrossNorthToSouth setDistance(String value) { hasDistance = true; distance_ = value; return this; }

        private boolean hasNorthCity;
        private String northCity_ = "";
        public boolean hasNorthCity() { return hasNorthCity; }
        public String getNorthCity() { return northCity_; }
        public AcrossNorthToSouth setNorthCity(String value) { hasNorthCity = true; northCity_ = value; return this; }

        private boolean hasSouthCity;
        private String southCity_ = "";
        public boolean hasSouthCity() { return hasSouthCity; }
        public String getSouthCity() { return southCity_; }
        public AcrossNorthToSouth setSouthCity(String value) { hasSouthCity = true; southCity_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasAmountDesc) output.writeString(1, amountDesc_);
            if (hasDistance) output.writeString(2, distance_);
            if (hasNorthCity) output.writeString(3, northCity_);
            if (hasSouthCity) output.writeString(4, southCity_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasAmountDesc) size += CodedOutputStreamMicro.computeStringSize(1, amountDesc_);
            if (hasDistance) size += CodedOutputStreamMicro.computeStringSize(2, distance_);
            if (hasNorthCity) size += CodedOutputStreamMicro.computeStringSize(3, northCity_);
            if (hasSouthCity) size += CodedOutputStreamMicro.computeStringSize(4, southCity_);
            // The size is stored so the value in cachedSize matches what writeTo will emit, as
            // long as no setter runs in between.
            cachedSize = size;
            return size;
        }

        @Override
        public AcrossNorthToSouth mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setAmountDesc(input.readString()); break;
                    case 18: setDistance(input.readString()); break;
                    case 26: setNorthCity(input.readString()); break;
                    case 34: setSouthCity(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Uses the same layout as AcrossNorthToSouth, with eastCity at field 3 and westCity at field
     * 4, and travels as field 2 of the outer message.
     */
    public static final class AcrossWestToEast extends MessageMicro {

        private boolean hasAmountDesc;
        private String amountDesc_ = "";
        public boolean hasAmountDesc() { return hasAmountDesc; }
        public String getAmountDesc() { return amountDesc_; }
        public AcrossWestToEast setAmountDesc(String value) { hasAmountDesc = true; amountDesc_ = value; return this; }

        private boolean hasDistance;
        private String distance_ = "";
        public boolean hasDistance() { return hasDistance; }
        public String getDistance() { return distance_; }
        public AcrossWestToEast setDistance(String value) { hasDistance = true; distance_ = value; return this; }

        private boolean hasEastCity;
        private String eastCity_ = "";
        public boolean hasEastCity() { return hasEastCity; }
        public String getEastCity() { return eastCity_; }
        public AcrossWestToEast setEastCity(String value) { hasEastCity = true; eastCity_ = value; return this; }

        private boolean hasWestCity;
        private String westCity_ = "";
        public boolean hasWestCity() { return hasWestCity; }
        public String getWestCity() { return westCity_; }
        public AcrossWestToEast setWestCity(String value) { hasWestCity = true; westCity_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasAmountDesc) output.writeString(1, amountDesc_);
            if (hasDistance) output.writeString(2, distance_);
            if (hasEastCity) output.writeString(3, eastCity_);
            if (hasWestCity) output.writeString(4, westCity_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasAmountDesc) size += CodedOutputStreamMicro.computeStringSize(1, amountDesc_);
            if (hasDistance) size += CodedOutputStreamMicro.computeStringSize(2, distance_);
            if (hasEastCity) size += CodedOutputStreamMicro.computeStringSize(3, eastCity_);
            if (hasWestCity) size += CodedOutputStreamMicro.computeStringSize(4, westCity_);
            cachedSize = size;
            return size;
        }

        @Override
        public AcrossWestToEast mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setAmountDesc(input.readString()); break;
                    case 18: setDistance(input.readString()); break;
                    case 26: setEastCity(input.readString()); break;
                    case 34: setWestCity(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * One entry of repeated field 3. Its three int32 values read 0 until set, so hasDate or
     * hasIsHomecity is needed to tell an unset value from a real zero.
     */
    public static final class ArrivedCity extends MessageMicro {

        private boolean hasCityName;
        private String cityName_ = "";
        public boolean hasCityName() { return hasCityName; }
        public String getCityName() { return cityName_; }
        public ArrivedCity setCityName(String value) { hasCityName = true; cityName_ = value; return this; }

        private boolean hasDate;
        private int date_ = 0;
        public boolean hasDate() { return hasDate; }
        public int getDate() { return date_; }
        public ArrivedCity setDate(int value) { hasDate = true; date_ = value; return this; }

        private boolean hasIsHomecity;
        private int isHomecity_ = 0;
        public boolean hasIsHomecity() { return hasIsHomecity; }
        public int getIsHomecity() { return isHomecity_; }
        public ArrivedCity setIsHomecity(int value) { hasIsHomecity = true; isHomecity_ = value; return this; }

        private boolean hasTimes;
        private int times_ = 0;
        public boolean hasTimes() { return hasTimes; }
        public int getTimes() { return times_; }
        public ArrivedCity setTimes(int value) { hasTimes = true; times_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasCityName) output.writeString(1, cityName_);
            if (hasDate) output.writeInt32(2, date_);
            if (hasIsHomecity) output.writeInt32(3, isHomecity_);
            if (hasTimes) output.writeInt32(4, times_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasCityName) size += CodedOutputStreamMicro.computeStringSize(1, cityName_);
            if (hasDate) size += CodedOutputStreamMicro.computeInt32Size(2, date_);
            if (hasIsHomecity) size += CodedOutputStreamMicro.computeInt32Size(3, isHomecity_);
            if (hasTimes) size += CodedOutputStreamMicro.computeInt32Size(4, times_);
            cachedSize = size;
            return size;
        }

        @Override
        public ArrivedCity mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setCityName(input.readString()); break;
                    // Tags 16, 24 and 32 are fields 2, 3 and 4 read as varints; a negative int32
                    // occupies ten bytes on the wire.
                    case 16: setDate(input.readInt32()); break;
                    case 24: setIsHomecity(input.readInt32()); break;
                    case 32: setTimes(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * One entry of repeated field 7. Unlike the other nested types its field 1 is an int32, so its
     * tags start at 8 (field 1 varint).
     */
    public static final class HomecityDirstrict extends MessageMicro {

        private boolean hasDate;
        private int date_ = 0;
        public boolean hasDate() { return hasDate; }
        public int getDate() { return date_; }
        public HomecityDirstrict setDate(int value) { hasDate = true; date_ = value; return this; }

        private boolean hasDistrictName;
        private String districtName_ = "";
        public boolean hasDistrictName() { return hasDistrictName; }
        public String getDistrictName() { return districtName_; }
        public HomecityDirstrict setDistrictName(String value) { hasDistrictName = true; districtName_ = value; return this; }

        private boolean hasTimes;
        private int times_ = 0;
        public boolean hasTimes() { return hasTimes; }
        public int getTimes() { return times_; }
        public HomecityDirstrict setTimes(int value) { hasTimes = true; times_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDate) output.writeInt32(1, date_);
            if (hasDistrictName) output.writeString(2, districtName_);
            if (hasTimes) output.writeInt32(3, times_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDate) size += CodedOutputStreamMicro.computeInt32Size(1, date_);
            if (hasDistrictName) size += CodedOutputStreamMicro.computeStringSize(2, districtName_);
            if (hasTimes) size += CodedOutputStreamMicro.computeInt32Size(3, times_);
            cachedSize = size;
            return size;
        }

        @Override
        public HomecityDirstrict mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 varint, 18 is field 2 length-delimited and 24 is field 3
                    // varint. These must stay in step with the numbers in writeTo and
                    // getSerializedSize above.
                    case 8: setDate(input.readInt32()); break;
                    case 18: setDistrictName(input.readString()); break;
                    case 24: setTimes(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
