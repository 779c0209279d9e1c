/*
 * Holds a flat record of four int32 counts and three distance strings and converts it to and from
 * the protocol buffer wire format through the micro runtime. Each field pairs a value with a
 * presence flag that only its setter raises. writeTo and getSerializedSize walk the same seven
 * fields in field-number order and skip any field whose flag is down. mergeFrom reads tags until
 * the input ends and stores each value through the same setters, so parsed fields come back as
 * present.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;

public final class TrackAcmp extends MessageMicro {

    /**
     * Presence flag: it starts false and only the setter raises it, so a field still holding the
     * default "" is written only if it was set explicitly; nothing here lowers it again.
     */
    private boolean hasCarNaviDistance;
    private String carNaviDistance_ = "";
    public boolean hasCarNaviDistance() { return hasCarNaviDistance; }
    public String getCarNaviDistance() { return carNaviDistance_; }
    public TrackAcmp setCarNaviDistance(String value) { hasCarNaviDistance = true; carNaviDistance_ = value; return this; }

    private boolean hasCityNum;
    private int cityNum_ = 0;
    public boolean hasCityNum() { return hasCityNum; }
    public int getCityNum() { return cityNum_; }
    public TrackAcmp setCityNum(int value) { hasCityNum = true; cityNum_ = value; return this; }

    private boolean hasNaviTotalDistance;
    private String naviTotalDistance_ = "";
    public boolean hasNaviTotalDistance() { return hasNaviTotalDistance; }
    public String getNaviTotalDistance() { return naviTotalDistance_; }
    public TrackAcmp setNaviTotalDistance(String value) { hasNaviTotalDistance = true; naviTotalDistance_ = value; return this; }

    private boolean hasNaviTotalNum;
    private int naviTotalNum_ = 0;
    public boolean hasNaviTotalNum() { return hasNaviTotalNum; }
    public int getNaviTotalNum() { return naviTotalNum_; }
    public TrackAcmp setNaviTotalNum(int value) { hasNaviTotalNum = true; naviTotalNum_ = value; return this; }

    private boolean hasPointNum;
    private int pointNum_ = 0;
    public boolean hasPointNum() { return hasPointNum; }
    public int getPointNum() { return pointNum_; }
    public TrackAcmp setPointNum(int value) { hasPointNum = true; pointNum_ = value; return this; }

    private boolean hasTrackNum;
    private int trackNum_ = 0;
    public boolean hasTrackNum() { return hasTrackNum; }
    public int getTrackNum() { return trackNum_; }
    public TrackAcmp setTrackNum(int value) { hasTrackNum = true; trackNum_ = value; return this; }

    private boolean hasWalkNaviDistance;
    private String walkNaviDistance_ = "";
    public boolean hasWalkNaviDistance() { return hasWalkNaviDistance; }
    public String getWalkNaviDistance() { return walkNaviDistance_; }
    public TrackAcmp setWalkNaviDistance(String value) { hasWalkNaviDistance = true; walkNaviDistance_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // The field numbers here must match those in getSerializedSize and mergeFrom. A string is
        // written as its tag, a length varint and its UTF-8 bytes.
        if (hasCarNaviDistance) output.writeString(1, carNaviDistance_);
        if (hasCityNum) output.writeInt32(2, cityNum_);
        if (hasNaviTotalDistance) output.writeString(3, naviTotalDistance_);
        if (hasNaviTotalNum) output.writeInt32(4, naviTotalNum_);
        if (hasPointNum) output.writeInt32(5, pointNum_);
        if (hasTrackNum) output.writeInt32(6, trackNum_);
        if (hasWalkNaviDistance) output.writeString(7, walkNaviDistance_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // Sums the encoded bytes of each present field. For example, cityNum 300 at field 2 costs
        // one tag byte plus two varint bytes, 3 in all, while a negative int32 takes ten varint
        // bytes. The total is kept in cachedSize for reuse.
        if (hasCarNaviDistance) size += CodedOutputStreamMicro.computeStringSize(1, carNaviDistance_);
        if (hasCityNum) size += CodedOutputStreamMicro.computeInt32Size(2, cityNum_);
        if (hasNaviTotalDistance) size += CodedOutputStreamMicro.computeStringSize(3, naviTotalDistance_);
        if (hasNaviTotalNum) size += CodedOutputStreamMicro.computeInt32Size(4, naviTotalNum_);
        if (hasPointNum) size += CodedOutputStreamMicro.computeInt32Size(5, pointNum_);
        if (hasTrackNum) size += CodedOutputStreamMicro.computeInt32Size(6, trackNum_);
        if (hasWalkNaviDistance) size += CodedOutputStreamMicro.computeStringSize(7, walkNaviDistance_);
        cachedSize = size;
        return size;
    }

    @Override
    public TrackAcmp mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A tag of 0 means the input is used up, which ends the merge normally.
                case 0:
                    return this;
                // Each tag is field number * 8 + wire type: 10 is field 1 length-delimited
                // (1*8+2), 16 is field 2 varint, and 58 is field 7 length-delimited. A field that
                // appears twice keeps its last value.
                case 10: setCarNaviDistance(input.readString()); break;
                case 16: setCityNum(input.readInt32()); break;
                case 26: setNaviTotalDistance(input.readString()); break;
                case 32: setNaviTotalNum(input.readInt32()); break;
                case 40: setPointNum(input.readInt32()); break;
                case 48: setTrackNum(input.readInt32()); break;
                case 58: setWalkNaviDistance(input.readString()); break;
                default:
                    // When parseUnknownField returns false, reading stops and the message is
                    // returned as filled so far.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * mergeFrom(byte[]) is declared on MessageMicro and returns the base type, hence the cast.
     * Starting from a fresh instance keeps earlier values out.
     */
    public static TrackAcmp parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackAcmp) new TrackAcmp().mergeFrom(data);
    }
}
