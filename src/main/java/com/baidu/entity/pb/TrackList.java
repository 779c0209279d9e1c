/*
 * Defines protocol-buffer messages on the micro runtime for a track list and its record kinds: car
 * navigation, walking navigation, custom tracks, and saved locations. Each record type holds a
 * has-flag and value pair per field. Setters fill the pairs, and the three encoding methods read
 * them. getSerializedSize sums the wire size of every flagged field and stores it in the inherited
 * cachedSize. writeTo emits the same fields in ascending field-number order. mergeFrom reads tags
 * until the input ends and routes each one to the matching setter. NaviPoint is the shared nested
 * message used as the start and end point by CarNavi, WalkNavi and Custom.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;

/**
 * Outer message with no fields of its own. It encodes to zero bytes, and parsing it keeps nothing.
 * The nested static classes carry all the data and are encoded and decoded on their own, not
 * through this class.
 */
public final class TrackList extends MessageMicro {

    /**
     * Writes nothing, because the class declares no fields. A serialized TrackList is therefore an
     * empty byte sequence.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
    }

    @Override
    public int getSerializedSize() {
        // With no fields the size is always zero. It is still stored in cachedSize so the
        // inherited cached-size value matches what writeTo produces.
        int size = 0;
        cachedSize = size;
        return size;
    }

    @Override
    public TrackList mergeFrom(CodedInputStreamMicro input) throws IOException {
        // Reads tags one at a time until the input ends. No tag is mapped to a field, so every
        // field present in the input is passed to the unknown-field handler.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // A tag of 0 means the end of the input in the protobuf wire format, so parsing
                // stops and returns this instance.
                case 0:
                    return this;
                default:
                    // Any other tag goes to the inherited parseUnknownField. A false result ends
                    // parsing early, returning whatever this instance already holds.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * Builds a fresh TrackList and merges the bytes through the inherited byte-array mergeFrom,
     * which is typed as MessageMicro and hence the cast. Because this class keeps no fields, the
     * result carries no data from the input. Malformed bytes surface as
     * InvalidProtocolBufferMicroException.
     */
    public static TrackList parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackList) new TrackList().mergeFrom(data);
    }

    /**
     * A point with an address and coordinates. It is embedded as field 7 or 8 (end point) and
     * field 12 or 15 (start point) in the record types below. The latitude and longitude are kept
     * as strings, not numbers, so any formatting is left to the caller.
     */
    public static final class NaviPoint extends MessageMicro {

        /**
         * Each field pairs a presence flag with a value. The flag, not the value, decides whether
         * the field is encoded, so a field explicitly set to "" is still written, while an unset
         * one is left out.
         */
        private boolean hasAddr;
        /**
         * Defaults to the empty string, so getAddr never returns null unless null was passed to
         * setAddr. hasAddr stays false until a setter call or a parse sets it.
         */
        private String addr_ = "";
        public boolean hasAddr() { return hasAddr; }
        public String getAddr() { return addr_; }
        /**
         * Stores the value as given, with no null check, and marks the field present. The flag is
         * never cleared again in the code shown. Returning this lets callers chain several
         * setters.
         */
        public NaviPoint setAddr(String value) { hasAddr = true; addr_ = value; return this; }

        private boolean hasLat;
        private String lat_ = "";
        public boolean hasLat() { return hasLat; }
        public String getLat() { return lat_; }
        public NaviPoint setLat(String value) { hasLat = true; lat_ = value; return this; }

        private boolean hasLng;
        private String lng_ = "";
        public boolean hasLng() { return hasLng; }
        public String getLng() { return lng_; }
        public NaviPoint setLng(String value) { hasLng = true; lng_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Fields are written in field-number order 1, 2, 3, and only those whose flag is set.
            // Each is written as a length-delimited UTF-8 string under its field number.
            if (hasAddr) output.writeString(1, addr_);
            if (hasLat) output.writeString(2, lat_);
            if (hasLng) output.writeString(3, lng_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // For a string field, the size is one tag byte (fields 1 to 15), plus the varint
            // length, plus the UTF-8 byte count. For example, setAddr("abc") adds 1 + 1 + 3 = 5
            // bytes. Multi-byte characters count by bytes, not chars.
            if (hasAddr) size += CodedOutputStreamMicro.computeStringSize(1, addr_);
            if (hasLat) size += CodedOutputStreamMicro.computeStringSize(2, lat_);
            if (hasLng) size += CodedOutputStreamMicro.computeStringSize(3, lng_);
            // Saves the computed total in the inherited cachedSize, so the stored length matches
            // the current field values. Since it only changes when this method runs, call it again
            // after any setter before relying on the cached value, for example before writing this
            // point inside a parent message.
            cachedSize = size;
            return size;
        }

        @Override
        public NaviPoint mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Loops over tags until the end-of-input tag 0. A field that appears twice is read
            // twice, and the later value overwrites the earlier one through its setter.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10.
                    // Likewise 18 is field 2 and 26 is field 3. These numbers must stay in step
                    // with the field numbers used in writeTo and getSerializedSize.
                    case 10: setAddr(input.readString()); break;
                    case 18: setLat(input.readString()); break;
                    case 26: setLng(input.readString()); break;
                    default:
                        // Tags for other field numbers, or the right number with an unexpected
                        // wire type, fall through to parseUnknownField. Returning false stops the
                        // loop and keeps the fields read so far.
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Car navigation record with seventeen fields. Every field except ctime, modifyTime and the
     * two NaviPoint fields is a string. Its field numbers differ from those of WalkNavi and Custom
     * even for fields with the same name, so the tag switch here cannot be copied between classes.
     */
    public static final class CarNavi extends MessageMicro {

        private boolean hasAvgSpeed;
        private String avgSpeed_ = "";
        public boolean hasAvgSpeed() { return hasAvgSpeed; }
        public String getAvgSpeed() { return avgSpeed_; }
        public CarNavi setAvgSpeed(String value) { hasAvgSpeed = true; avgSpeed_ = value; return this; }

        /**
         * One of two int32 fields in this class, encoded as field 2 with varint wire type. Unset,
         * the getter returns 0, which looks the same as an explicit 0 unless hasCtime is checked.
         */
        private boolean hasCtime;
        private int ctime_ = 0;
        public boolean hasCtime() { return hasCtime; }
        public int getCtime() { return ctime_; }
        public CarNavi setCtime(int value) { hasCtime = true; ctime_ = value; return this; }

        private boolean hasDesc;
        private String desc_ = "";
        public boolean hasDesc() { return hasDesc; }
        public String getDesc() { return desc_; }
        public CarNavi setDesc(String value) { hasDesc = true; desc_ = value; return this; }

        private boolean hasDetail;
        private String detail_ = "";
        public boolean hasDetail() { return hasDetail; }
        public String getDetail() { return detail_; }
        public CarNavi setDetail(String value) { hasDetail = true; detail_ = value; return this; }

        private boolean hasDistance;
        private String distance_ = "";
        public boolean hasDistance() { return hasDistance; }
        public String getDistance() { return distance_; }
        public CarNavi setDistance(String value) { hasDistance = true; distance_ = value; return this; }

        private boolean hasDuration;
        private String duration_ = "";
        public boolean hasDuration() { return hasDuration; }
        public String getDuration() { return duration_; }
        public CarNavi setDuration(String value) { hasDuration = true; duration_ = value; return this; }

        private boolean hasEndPoint;
        /**
         * The nested-message fields default to null, unlike the string fields. getEndPoint
         * therefore returns null until setEndPoint is called or field 7 is parsed, and callers
         * must check hasEndPoint or test for null before reading its members.
         */
        private NaviPoint endPoint_ = null;
        public boolean hasEndPoint() { return hasEndPoint; }
        public NaviPoint getEndPoint() { return endPoint_; }
        /**
         * Keeps a reference to the passed NaviPoint, so later changes to that object show up in
         * this record's encoding. Passing null still sets the flag, and writeTo and
         * getSerializedSize would then be handed a null message.
         */
        public CarNavi setEndPoint(NaviPoint value) { hasEndPoint = true; endPoint_ = value; return this; }

        private boolean hasEndTags;
        private String endTags_ = "";
        public boolean hasEndTags() { return hasEndTags; }
        public String getEndTags() { return endTags_; }
        public CarNavi setEndTags(String value) { hasEndTags = true; endTags_ = value; return this; }

        private boolean hasGuid;
        private String guid_ = "";
        public boolean hasGuid() { return hasGuid; }
        public String getGuid() { return guid_; }
        public CarNavi setGuid(String value) { hasGuid = true; guid_ = value; return this; }

        private boolean hasMaxSpeed;
        private String maxSpeed_ = "";
        public boolean hasMaxSpeed() { return hasMaxSpeed; }
        public String getMaxSpeed() { return maxSpeed_; }
        public CarNavi setMaxSpeed(String value) { hasMaxSpeed = true; maxSpeed_ = value; return this; }

        private boolean hasSid;
        private String sid_ = "";
        public boolean hasSid() { return hasSid; }
        public String getSid() { return sid_; }
        public CarNavi setSid(String value) { hasSid = true; sid_ = value; return this; }

        private boolean hasStartPoint;
        private NaviPoint startPoint_ = null;
        public boolean hasStartPoint() { return hasStartPoint; }
        public NaviPoint getStartPoint() { return startPoint_; }
        public CarNavi setStartPoint(NaviPoint value) { hasStartPoint = true; startPoint_ = value; return this; }

        private boolean hasStartTags;
        private String startTags_ = "";
        public boolean hasStartTags() { return hasStartTags; }
        public String getStartTags() { return startTags_; }
        public CarNavi setStartTags(String value) { hasStartTags = true; startTags_ = value; return this; }

        private boolean hasTitle;
        private String title_ = "";
        public boolean hasTitle() { return hasTitle; }
        public String getTitle() { return title_; }
        public CarNavi setTitle(String value) { hasTitle = true; title_ = value; return this; }

        private boolean hasType;
        private String type_ = "";
        public boolean hasType() { return hasType; }
        public String getType() { return type_; }
        public CarNavi setType(String value) { hasType = true; type_ = value; return this; }

        private boolean hasImageList;
        private String imageList_ = "";
        public boolean hasImageList() { return hasImageList; }
        public String getImageList() { return imageList_; }
        public CarNavi setImageList(String value) { hasImageList = true; imageList_ = value; return this; }

        private boolean hasModifyTime;
        private int modifyTime_ = 0;
        public boolean hasModifyTime() { return hasModifyTime; }
        public int getModifyTime() { return modifyTime_; }
        public CarNavi setModifyTime(int value) { hasModifyTime = true; modifyTime_ = value; return this; }

        /**
         * Writes the set fields in ascending field-number order 1 through 17, matching the order
         * that getSerializedSize adds them up.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasAvgSpeed) output.writeString(1, avgSpeed_);
            // ctime is written as a varint int32 under field number 2. A negative value is
            // sign-extended and takes ten bytes on the wire, while small positive values take one
            // or two bytes.
            if (hasCtime) output.writeInt32(2, ctime_);
            if (hasDesc) output.writeString(3, desc_);
            if (hasDetail) output.writeString(4, detail_);
            if (hasDistance) output.writeString(5, distance_);
            if (hasDuration) output.writeString(6, duration_);
            // The end point is written as a length-delimited nested message under field 7: its
            // tag, its byte length, then its own fields via NaviPoint.writeTo.
            if (hasEndPoint) output.writeMessage(7, endPoint_);
            if (hasEndTags) output.writeString(8, endTags_);
            if (hasGuid) output.writeString(9, guid_);
            if (hasMaxSpeed) output.writeString(10, maxSpeed_);
            if (hasSid) output.writeString(11, sid_);
            if (hasStartPoint) output.writeMessage(12, startPoint_);
            if (hasStartTags) output.writeString(13, startTags_);
            if (hasTitle) output.writeString(14, title_);
            if (hasType) output.writeString(15, type_);
            if (hasImageList) output.writeString(16, imageList_);
            // modifyTime is field 17, so its tag is (17 << 3) | 0 = 136. That needs two varint
            // bytes, since tags for fields 16 and above no longer fit in one byte.
            if (hasModifyTime) output.writeInt32(17, modifyTime_);
        }

        @Override
        public int getSerializedSize() {
            // Totals the same flagged fields that writeTo emits, so the two methods must be edited
            // together. A field added to one and not the other makes the stored size disagree with
            // the bytes written.
            int size = 0;
            if (hasAvgSpeed) size += CodedOutputStreamMicro.computeStringSize(1, avgSpeed_);
            // For an int32 field, the size is the tag byte plus the varint length of the value.
            // For example, ctime 1000 gives 1 + 2 = 3 bytes, and any negative ctime gives 1 + 10 =
            // 11 bytes.
            if (hasCtime) size += CodedOutputStreamMicro.computeInt32Size(2, ctime_);
            if (hasDesc) size += CodedOutputStreamMicro.computeStringSize(3, desc_);
            if (hasDetail) size += CodedOutputStreamMicro.computeStringSize(4, detail_);
            if (hasDistance) size += CodedOutputStreamMicro.computeStringSize(5, distance_);
            if (hasDuration) size += CodedOutputStreamMicro.computeStringSize(6, duration_);
            // The nested size comes from NaviPoint's own getSerializedSize, plus the tag and
            // length prefix. A NaviPoint with only addr "abc" set has an inner size of 5, so this
            // field adds 1 + 1 + 5 = 7 bytes. Calling this also refreshes the point's cachedSize.
            if (hasEndPoint) size += CodedOutputStreamMicro.computeMessageSize(7, endPoint_);
            if (hasEndTags) size += CodedOutputStreamMicro.computeStringSize(8, endTags_);
            if (hasGuid) size += CodedOutputStreamMicro.computeStringSize(9, guid_);
            if (hasMaxSpeed) size += CodedOutputStreamMicro.computeStringSize(10, maxSpeed_);
            if (hasSid) size += CodedOutputStreamMicro.computeStringSize(11, sid_);
            if (hasStartPoint) size += CodedOutputStreamMicro.computeMessageSize(12, startPoint_);
            if (hasStartTags) size += CodedOutputStreamMicro.computeStringSize(13, startTags_);
            if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(14, title_);
            if (hasType) size += CodedOutputStreamMicro.computeStringSize(15, type_);
            // imageList is field 16, so the tag takes two bytes. An empty string here still costs
            // 2 + 1 = 3 bytes when the flag is set.
            if (hasImageList) size += CodedOutputStreamMicro.computeStringSize(16, imageList_);
            if (hasModifyTime) size += CodedOutputStreamMicro.computeInt32Size(17, modifyTime_);
            cachedSize = size;
            return size;
        }

        @Override
        public CarNavi mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Reads tags until 0 and routes each one by its full tag value, field number and wire
            // type together. A field sent with an unexpected wire type therefore falls to the
            // unknown-field path and is not decoded.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setAvgSpeed(input.readString()); break;
                    // Tag 16 is field 2 with wire type 0 (varint): (2 << 3) | 0 = 16. It reads a
                    // 32-bit int into ctime.
                    case 16: setCtime(input.readInt32()); break;
                    case 26: setDesc(input.readString()); break;
                    case 34: setDetail(input.readString()); break;
                    case 42: setDistance(input.readString()); break;
                    case 50: setDuration(input.readString()); break;
                    // Tag 58 is field 7, length-delimited. A new NaviPoint is filled from the
                    // nested bytes, then stored. A second end point in the input replaces the
                    // first object rather than merging into it.
                    case 58: { NaviPoint value = new NaviPoint(); input.readMessage(value); setEndPoint(value); break; }
                    case 66: setEndTags(input.readString()); break;
                    case 74: setGuid(input.readString()); break;
                    case 82: setMaxSpeed(input.readString()); break;
                    case 90: setSid(input.readString()); break;
                    // Tag 98 is field 12 with wire type 2, decoded the same way as the end point
                    // into a fresh NaviPoint for the start point.
                    case 98: { NaviPoint value = new NaviPoint(); input.readMessage(value); setStartPoint(value); break; }
                    case 106: setStartTags(input.readString()); break;
                    case 114: setTitle(input.readString()); break;
                    case 122: setType(input.readString()); break;
                    // Tag 130 is field 16 with wire type 2: (16 << 3) | 2 = 130. It is the first
                    // tag in this switch that spans two bytes on the wire.
                    case 130: setImageList(input.readString()); break;
                    // Tag 136 is field 17 with varint wire type, holding modifyTime as an int32.
                    case 136: setModifyTime(input.readInt32()); break;
                    default:
                        // Any unrecognised tag goes to parseUnknownField. A false result returns
                        // this record with the fields decoded so far.
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Walking navigation record with eighteen fields, including a calorie string that CarNavi
     * lacks. The added field shifts the numbering: ctime is field 3 and modifyTime is field 13
     * here, so encoded WalkNavi and CarNavi bytes are not interchangeable.
     */
    public static final class WalkNavi extends MessageMicro {

        private boolean hasAvgSpeed;
        private String avgSpeed_ = "";
        public boolean hasAvgSpeed() { return hasAvgSpeed; }
        public String getAvgSpeed() { return avgSpeed_; }
        public WalkNavi setAvgSpeed(String value) { hasAvgSpeed = true; avgSpeed_ = value; return this; }

        /**
         * Calorie is field 2 and is kept as a string, like the speed and distance values, so no
         * numeric range is enforced.
         */
        private boolean hasCalorie;
        private String calorie_ = "";
        public boolean hasCalorie() { return hasCalorie; }
        public String getCalorie() { return calorie_; }
        public WalkNavi setCalorie(String value) { hasCalorie = true; calorie_ = value; return this; }

        private boolean hasCtime;
        private int ctime_ = 0;
        public boolean hasCtime() { return hasCtime; }
        public int getCtime() { return ctime_; }
        public WalkNavi setCtime(int value) { hasCtime = true; ctime_ = value; return this; }

        private boolean hasDesc;
        private String desc_ = "";
        public boolean hasDesc() { return hasDesc; }
        public String getDesc() { return desc_; }
        public WalkNavi setDesc(String value) { hasDesc = true; desc_ = value; return this; }

        private boolean hasDetail;
        private String detail_ = "";
        public boolean hasDetail() { return hasDetail; }
        public String getDetail() { return detail_; }
        public WalkNavi setDetail(String value) { hasDetail = true; detail_ = value; return this; }

        private boolean hasDistance;
        private String distance_ = "";
        public boolean hasDistance() { return hasDistance; }
        public String getDistance() { return distance_; }
        public WalkNavi setDistance(String value) { hasDistance = true; distance_ = value; return this; }

        private boolean hasDuration;
        private String duration_ = "";
        public boolean hasDuration() { return hasDuration; }
        public String getDuration() { return duration_; }
        public WalkNavi setDuration(String value) { hasDuration = true; duration_ = value; return this; }

        private boolean hasEndPoint;
        private NaviPoint endPoint_ = null;
        public boolean hasEndPoint() { return hasEndPoint; }
        public NaviPoint getEndPoint() { return endPoint_; }
        public WalkNavi setEndPoint(NaviPoint value) { hasEndPoint = true; endPoint_ = value; return this; }

        private boolean hasEndTags;
        private String endTags_ = "";
        public boolean hasEndTags() { return hasEndTags; }
        public String getEndTags() { return endTags_; }
        public WalkNavi setEndTags(String value) { hasEndTags = true; endTags_ = value; return this; }

        private boolean hasGuid;
        private String guid_ = "";
        public boolean hasGuid() { return hasGuid; }
        public String getGuid() { return guid_; }
        public WalkNavi setGuid(String value) { hasGuid = true; guid_ = value; return this; }

        private boolean hasImageList;
        private String imageList_ = "";
        public boolean hasImageList() { return hasImageList; }
        public String getImageList() { return imageList_; }
        public WalkNavi setImageList(String value) { hasImageList = true; imageList_ = value; return this; }

        private boolean hasMaxSpeed;
        private String maxSpeed_ = "";
        public boolean hasMaxSpeed() { return hasMaxSpeed; }
        public String getMaxSpeed() { return maxSpeed_; }
        public WalkNavi setMaxSpeed(String value) { hasMaxSpeed = true; maxSpeed_ = value; return this; }

        private boolean hasModifyTime;
        private int modifyTime_ = 0;
        public boolean hasModifyTime() { return hasModifyTime; }
        public int getModifyTime() { return modifyTime_; }
        public WalkNavi setModifyTime(int value) { hasModifyTime = true; modifyTime_ = value; return this; }

        private boolean hasSid;
        private String sid_ = "";
        public boolean hasSid() { return hasSid; }
        public String getSid() { return sid_; }
        public WalkNavi setSid(String value) { hasSid = true; sid_ = value; return this; }

        private boolean hasStartPoint;
        private NaviPoint startPoint_ = null;
        public boolean hasStartPoint() { return hasStartPoint; }
        public NaviPoint getStartPoint() { return startPoint_; }
        public WalkNavi setStartPoint(NaviPoint value) { hasStartPoint = true; startPoint_ = value; return this; }

        private boolean hasStartTags;
        private String startTags_ = "";
        public boolean hasStartTags() { return hasStartTags; }
        public String getStartTags() { return startTags_; }
        public WalkNavi setStartTags(String value) { hasStartTags = true; startTags_ = value; return this; }

        private boolean hasTitle;
        private String title_ = "";
        public boolean hasTitle() { return hasTitle; }
        public String getTitle() { return title_; }
        public WalkNavi setTitle(String value) { hasTitle = true; title_ = value; return this; }

        private boolean hasType;
        private String type_ = "";
        public boolean hasType() { return hasType; }
        public String getType() { return type_; }
        public WalkNavi setType(String value) { hasType = true; type_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Fields are emitted in ascending field-number order 1 through 18, following the order
            // of the declarations above.
            if (hasAvgSpeed) output.writeString(1, avgSpeed_);
            if (hasCalorie) output.writeString(2, calorie_);
            if (hasCtime) output.writeInt32(3, ctime_);
            if (hasDesc) output.writeString(4, desc_);
            if (hasDetail) output.writeString(5, detail_);
            if (hasDistance) output.writeString(6, distance_);
            if (hasDuration) output.writeString(7, duration_);
            // The end point is nested message field 8 here, where CarNavi uses 7, and the start
            // point is field 15. These match tags 66 and 122 in mergeFrom.
            if (hasEndPoint) output.writeMessage(8, endPoint_);
            if (hasEndTags) output.writeString(9, endTags_);
            if (hasGuid) output.writeString(10, guid_);
            if (hasImageList) output.writeString(11, imageList_);
            if (hasMaxSpeed) output.writeString(12, maxSpeed_);
            // modifyTime is varint field 13, so its tag (13 << 3) = 104 still fits in one byte.
            if (hasModifyTime) output.writeInt32(13, modifyTime_);
            if (hasSid) output.writeString(14, sid_);
            if (hasStartPoint) output.writeMessage(15, startPoint_);
            // Fields 16, 17 and 18 (startTags, title, type) have two-byte tags, which
            // getSerializedSize accounts for through computeStringSize.
            if (hasStartTags) output.writeString(16, startTags_);
            if (hasTitle) output.writeString(17, title_);
            if (hasType) output.writeString(18, type_);
        }

        @Override
        public int getSerializedSize() {
            // Totals the flagged fields in the same order and with the same field numbers as
            // writeTo, then caches the result. Keep the two lists identical when adding fields.
            int size = 0;
            if (hasAvgSpeed) size += CodedOutputStreamMicro.computeStringSize(1, avgSpeed_);
            if (hasCalorie) size += CodedOutputStreamMicro.computeStringSize(2, calorie_);
            if (hasCtime) size += CodedOutputStreamMicro.computeInt32Size(3, ctime_);
            if (hasDesc) size += CodedOutputStreamMicro.computeStringSize(4, desc_);
            if (hasDetail) size += CodedOutputStreamMicro.computeStringSize(5, detail_);
            if (hasDistance) size += CodedOutputStreamMicro.computeStringSize(6, distance_);
            if (hasDuration) size += CodedOutputStreamMicro.computeStringSize(7, duration_);
            // Adds the nested end point's size, which is computed fresh from its fields, plus its
            // field-8 tag and length prefix. This call also updates the nested point's cachedSize.
            if (hasEndPoint) size += CodedOutputStreamMicro.computeMessageSize(8, endPoint_);
            if (hasEndTags) size += CodedOutputStreamMicro.computeStringSize(9, endTags_);
            if (hasGuid) size += CodedOutputStreamMicro.computeStringSize(10, guid_);
            if (hasImageList) size += CodedOutputStreamMicro.computeStringSize(11, imageList_);
            if (hasMaxSpeed) size += CodedOutputStreamMicro.computeStringSize(12, maxSpeed_);
            if (hasModifyTime) size += CodedOutputStreamMicro.computeInt32Size(13, modifyTime_);
            if (hasSid) size += CodedOutputStreamMicro.computeStringSize(14, sid_);
            if (hasStartPoint) size += CodedOutputStreamMicro.computeMessageSize(15, startPoint_);
            if (hasStartTags) size += CodedOutputStreamMicro.computeStringSize(16, startTags_);
            if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(17, title_);
            if (hasType) size += CodedOutputStreamMicro.computeStringSize(18, type_);
            cachedSize = size;
            return size;
        }

        @Override
        public WalkNavi mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Reads tags until end of input. Each known tag overwrites its field through the
            // setter, so later duplicates win.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setAvgSpeed(input.readString()); break;
                    case 18: setCalorie(input.readString()); break;
                    // Tag 24 is field 3 with varint wire type: (3 << 3) | 0 = 24. It reads ctime.
                    case 24: setCtime(input.readInt32()); break;
                    case 34: setDesc(input.readString()); break;
                    case 42: setDetail(input.readString()); break;
                    case 50: setDistance(input.readString()); break;
                    case 58: setDuration(input.readString()); break;
                    // Tag 66 is field 8, length-delimited. It decodes a new NaviPoint as the end
                    // point, replacing any earlier one.
                    case 66: { NaviPoint value = new NaviPoint(); input.readMessage(value); setEndPoint(value); break; }
                    case 74: setEndTags(input.readString()); break;
                    case 82: setGuid(input.readString()); break;
                    case 90: setImageList(input.readString()); break;
                    case 98: setMaxSpeed(input.readString()); break;
                    // Tag 104 is field 13 with varint wire type: (13 << 3) | 0 = 104. It reads
                    // modifyTime.
                    case 104: setModifyTime(input.readInt32()); break;
                    case 114: setSid(input.readString()); break;
                    // Tag 122 is field 15 with wire type 2: (15 << 3) | 2 = 122. It decodes the
                    // start point into a fresh NaviPoint.
                    case 122: { NaviPoint value = new NaviPoint(); input.readMessage(value); setStartPoint(value); break; }
                    case 130: setStartTags(input.readString()); break;
                    case 138: setTitle(input.readString()); break;
                    // Tag 146 is field 18 with wire type 2: (18 << 3) | 2 = 146. This is the
                    // highest tag this class decodes.
                    case 146: setType(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Custom track record with eighteen fields. It has the same field set as CarNavi plus a
     * posture string. The numbering follows neither CarNavi nor WalkNavi completely: imageList is
     * 10, modifyTime is 12, posture is 13 and sid is 14.
     */
    public static final class Custom extends MessageMicro {

        private boolean hasAvgSpeed;
        private String avgSpeed_ = "";
        public boolean hasAvgSpeed() { return hasAvgSpeed; }
        public String getAvgSpeed() { return avgSpeed_; }
        public Custom setAvgSpeed(String value) { hasAvgSpeed = true; avgSpeed_ = value; return this; }

        private boolean hasCtime;
        private int ctime_ = 0;
        public boolean hasCtime() { return hasCtime; }
        public int getCtime() { return ctime_; }
        public Custom setCtime(int value) { hasCtime = true; ctime_ = value; return this; }

        private boolean hasDesc;
        private String desc_ = "";
        public boolean hasDesc() { return hasDesc; }
        public String getDesc() { return desc_; }
        public Custom setDesc(String value) { hasDesc = true; desc_ = value; return this; }

        private boolean hasDetail;
        private String detail_ = "";
        public boolean hasDetail() { return hasDetail; }
        public String getDetail() { return detail_; }
        public Custom setDetail(String value) { hasDetail = true; detail_ = value; return this; }

        private boolean hasDistance;
        private String distance_ = "";
        public boolean hasDistance() { return hasDistance; }
        public String getDistance() { return distance_; }
        public Custom setDistance(String value) { hasDistance = true; distance_ = value; return this; }

        private boolean hasDuration;
        private String duration_ = "";
        public boolean hasDuration() { return hasDuration; }
        public String getDuration() { return duration_; }
        public Custom setDuration(String value) { hasDuration = true; duration_ = value; return this; }

        private boolean hasEndPoint;
        private NaviPoint endPoint_ = null;
        public boolean hasEndPoint() { return hasEndPoint; }
        public NaviPoint getEndPoint() { return endPoint_; }
        public Custom setEndPoint(NaviPoint value) { hasEndPoint = true; endPoint_ = value; return this; }

        private boolean hasEndTags;
        private String endTags_ = "";
        public boolean hasEndTags() { return hasEndTags; }
        public String getEndTags() { return endTags_; }
        public Custom setEndTags(String value) { hasEndTags = true; endTags_ = value; return this; }

        private boolean hasGuid;
        private String guid_ = "";
        public boolean hasGuid() { return hasGuid; }
        public String getGuid() { return guid_; }
        public Custom setGuid(String value) { hasGuid = true; guid_ = value; return this; }

        private boolean hasImageList;
        private String imageList_ = "";
        public boolean hasImageList() { return hasImageList; }
        public String getImageList() { return imageList_; }
        public Custom setImageList(String value) { hasImageList = true; imageList_ = value; return this; }

        private boolean hasMaxSpeed;
        private String maxSpeed_ = "";
        public boolean hasMaxSpeed() { return hasMaxSpeed; }
        public String getMaxSpeed() { return maxSpeed_; }
        public Custom setMaxSpeed(String value) { hasMaxSpeed = true; maxSpeed_ = value; return this; }

        private boolean hasModifyTime;
        private int modifyTime_ = 0;
        public boolean hasModifyTime() { return hasModifyTime; }
        public int getModifyTime() { return modifyTime_; }
        public Custom setModifyTime(int value) { hasModifyTime = true; modifyTime_ = value; return this; }

        /**
         * Posture is a free-form string, field 13, and appears only in this record type.
         */
        private boolean hasPosture;
        private String posture_ = "";
        public boolean hasPosture() { return hasPosture; }
        public String getPosture() { return posture_; }
        public Custom setPosture(String value) { hasPosture = true; posture_ = value; return this; }

        private boolean hasSid;
        private String sid_ = "";
        public boolean hasSid() { return hasSid; }
        public String getSid() { return sid_; }
        public Custom setSid(String value) { hasSid = true; sid_ = value; return this; }

        private boolean hasStartPoint;
        private NaviPoint startPoint_ = null;
        public boolean hasStartPoint() { return hasStartPoint; }
        public NaviPoint getStartPoint() { return startPoint_; }
        public Custom setStartPoint(NaviPoint value) { hasStartPoint = true; startPoint_ = value; return this; }

        private boolean hasStartTags;
        private String startTags_ = "";
        public boolean hasStartTags() { return hasStartTags; }
        public String getStartTags() { return startTags_; }
        public Custom setStartTags(String value) { hasStartTags = true; startTags_ = value; return this; }

        private boolean hasTitle;
        private String title_ = "";
        public boolean hasTitle() { return hasTitle; }
        public String getTitle() { return title_; }
        public Custom setTitle(String value) { hasTitle = true; title_ = value; return this; }

        private boolean hasType;
        private String type_ = "";
        public boolean hasType() { return hasType; }
        public String getType() { return type_; }
        public Custom setType(String value) { hasType = true; type_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Emits the flagged fields in field-number order 1 through 18. The start and end
            // points are nested messages 15 and 7.
            if (hasAvgSpeed) output.writeString(1, avgSpeed_);
            if (hasCtime) output.writeInt32(2, ctime_);
            if (hasDesc) output.writeString(3, desc_);
            if (hasDetail) output.writeString(4, detail_);
            if (hasDistance) output.writeString(5, distance_);
            if (hasDuration) output.writeString(6, duration_);
            if (hasEndPoint) output.writeMessage(7, endPoint_);
            if (hasEndTags) output.writeString(8, endTags_);
            if (hasGuid) output.writeString(9, guid_);
            if (hasImageList) output.writeString(10, imageList_);
            if (hasMaxSpeed) output.writeString(11, maxSpeed_);
            // modifyTime is varint field 12 here, where WalkNavi uses 13 and CarNavi uses 17. Its
            // tag is (12 << 3) = 96.
            if (hasModifyTime) output.writeInt32(12, modifyTime_);
            if (hasPosture) output.writeString(13, posture_);
            if (hasSid) output.writeString(14, sid_);
            if (hasStartPoint) output.writeMessage(15, startPoint_);
            if (hasStartTags) output.writeString(16, startTags_);
            if (hasTitle) output.writeString(17, title_);
            if (hasType) output.writeString(18, type_);
        }

        @Override
        public int getSerializedSize() {
            // Same accumulation as writeTo, flag for flag, so the cached size equals the number of
            // bytes writeTo produces for the current values.
            int size = 0;
            if (hasAvgSpeed) size += CodedOutputStreamMicro.computeStringSize(1, avgSpeed_);
            if (hasCtime) size += CodedOutputStreamMicro.computeInt32Size(2, ctime_);
            if (hasDesc) size += CodedOutputStreamMicro.computeStringSize(3, desc_);
            if (hasDetail) size += CodedOutputStreamMicro.computeStringSize(4, detail_);
            if (hasDistance) size += CodedOutputStreamMicro.computeStringSize(5, distance_);
            if (hasDuration) size += CodedOutputStreamMicro.computeStringSize(6, duration_);
            if (hasEndPoint) size += CodedOutputStreamMicro.computeMessageSize(7, endPoint_);
            if (hasEndTags) size += CodedOutputStreamMicro.computeStringSize(8, endTags_);
            if (hasGuid) size += CodedOutputStreamMicro.computeStringSize(9, guid_);
            if (hasImageList) size += CodedOutputStreamMicro.computeStringSize(10, imageList_);
            if (hasMaxSpeed) size += CodedOutputStreamMicro.computeStringSize(11, maxSpeed_);
            // A modifyTime of 0 that was explicitly set still costs 1 tag byte + 1 value byte = 2
            // bytes. An unset one costs nothing.
            if (hasModifyTime) size += CodedOutputStreamMicro.computeInt32Size(12, modifyTime_);
            if (hasPosture) size += CodedOutputStreamMicro.computeStringSize(13, posture_);
            if (hasSid) size += CodedOutputStreamMicro.computeStringSize(14, sid_);
            if (hasStartPoint) size += CodedOutputStreamMicro.computeMessageSize(15, startPoint_);
            if (hasStartTags) size += CodedOutputStreamMicro.computeStringSize(16, startTags_);
            if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(17, title_);
            if (hasType) size += CodedOutputStreamMicro.computeStringSize(18, type_);
            cachedSize = size;
            return size;
        }

        @Override
        public Custom mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Tag loop ending at tag 0. Known tags call the setters, so repeated fields keep their
            // last value.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setAvgSpeed(input.readString()); break;
                    // Tag 16 is field 2 with varint wire type: (2 << 3) | 0 = 16. It reads ctime
                    // as in CarNavi.
                    case 16: setCtime(input.readInt32()); break;
                    case 26: setDesc(input.readString()); break;
                    case 34: setDetail(input.readString()); break;
                    case 42: setDistance(input.readString()); break;
                    case 50: setDuration(input.readString()); break;
                    case 58: { NaviPoint value = new NaviPoint(); input.readMessage(value); setEndPoint(value); break; }
                    case 66: setEndTags(input.readString()); break;
                    case 74: setGuid(input.readString()); break;
                    case 82: setImageList(input.readString()); break;
                    case 90: setMaxSpeed(input.readString()); break;
                    // Tag 96 is field 12 with varint wire type: (12 << 3) | 0 = 96. It reads
                    // modifyTime.
                    case 96: setModifyTime(input.readInt32()); break;
                    // Tag 106 is field 13 with wire type 2: (13 << 3) | 2 = 106. It reads posture.
                    case 106: setPosture(input.readString()); break;
                    case 114: setSid(input.readString()); break;
                    // Tag 122 is field 15, length-delimited. It decodes a new NaviPoint for the
                    // start point.
                    case 122: { NaviPoint value = new NaviPoint(); input.readMessage(value); setStartPoint(value); break; }
                    case 130: setStartTags(input.readString()); break;
                    case 138: setTitle(input.readString()); break;
                    case 146: setType(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Saved-location record with seventeen fields and no nested messages. Its coordinates are
     * plain string fields on the record itself, not a NaviPoint. ctime and modifyTime are its only
     * int32 fields.
     */
    public static final class Location extends MessageMicro {

        private boolean hasBusiness;
        private String business_ = "";
        public boolean hasBusiness() { return hasBusiness; }
        public String getBusiness() { return business_; }
        public Location setBusiness(String value) { hasBusiness = true; business_ = value; return this; }

        private boolean hasCity;
        private String city_ = "";
        public boolean hasCity() { return hasCity; }
        public String getCity() { return city_; }
        public Location setCity(String value) { hasCity = true; city_ = value; return this; }

        private boolean hasCtime;
        private int ctime_ = 0;
        public boolean hasCtime() { return hasCtime; }
        public int getCtime() { return ctime_; }
        public Location setCtime(int value) { hasCtime = true; ctime_ = value; return this; }

        private boolean hasDetail;
        private String detail_ = "";
        public boolean hasDetail() { return hasDetail; }
        public String getDetail() { return detail_; }
        public Location setDetail(String value) { hasDetail = true; detail_ = value; return this; }

        private boolean hasDistrict;
        private String district_ = "";
        public boolean hasDistrict() { return hasDistrict; }
        public String getDistrict() { return district_; }
        public Location setDistrict(String value) { hasDistrict = true; district_ = value; return this; }

        private boolean hasGuid;
        private String guid_ = "";
        public boolean hasGuid() { return hasGuid; }
        public String getGuid() { return guid_; }
        public Location setGuid(String value) { hasGuid = true; guid_ = value; return this; }

        private boolean hasImageList;
        private String imageList_ = "";
        public boolean hasImageList() { return hasImageList; }
        public String getImageList() { return imageList_; }
        public Location setImageList(String value) { hasImageList = true; imageList_ = value; return this; }

        /**
         * lastTime is a string field, while ctime and modifyTime are int32. Any time format stored
         * here is not checked by this class.
         */
        private boolean hasLastTime;
        private String lastTime_ = "";
        public boolean hasLastTime() { return hasLastTime; }
        public String getLastTime() { return lastTime_; }
        public Location setLastTime(String value) { hasLastTime = true; lastTime_ = value; return this; }

        /**
         * Latitude and longitude are strings, fields 9 and 10, written and read like any other
         * length-delimited text.
         */
        private boolean hasLat;
        private String lat_ = "";
        public boolean hasLat() { return hasLat; }
        public String getLat() { return lat_; }
        public Location setLat(String value) { hasLat = true; lat_ = value; return this; }

        private boolean hasLng;
        private String lng_ = "";
        public boolean hasLng() { return hasLng; }
        public String getLng() { return lng_; }
        public Location setLng(String value) { hasLng = true; lng_ = value; return this; }

        private boolean hasModifyTime;
        private int modifyTime_ = 0;
        public boolean hasModifyTime() { return hasModifyTime; }
        public int getModifyTime() { return modifyTime_; }
        public Location setModifyTime(int value) { hasModifyTime = true; modifyTime_ = value; return this; }

        private boolean hasNearPoiName;
        private String nearPoiName_ = "";
        public boolean hasNearPoiName() { return hasNearPoiName; }
        public String getNearPoiName() { return nearPoiName_; }
        public Location setNearPoiName(String value) { hasNearPoiName = true; nearPoiName_ = value; return this; }

        private boolean hasSid;
        private String sid_ = "";
        public boolean hasSid() { return hasSid; }
        public String getSid() { return sid_; }
        public Location setSid(String value) { hasSid = true; sid_ = value; return this; }

        private boolean hasStreet;
        private String street_ = "";
        public boolean hasStreet() { return hasStreet; }
        public String getStreet() { return street_; }
        public Location setStreet(String value) { hasStreet = true; street_ = value; return this; }

        private boolean hasStreetNum;
        private String streetNum_ = "";
        public boolean hasStreetNum() { return hasStreetNum; }
        public String getStreetNum() { return streetNum_; }
        public Location setStreetNum(String value) { hasStreetNum = true; streetNum_ = value; return this; }

        private boolean hasTags;
        private String tags_ = "";
        public boolean hasTags() { return hasTags; }
        public String getTags() { return tags_; }
        public Location setTags(String value) { hasTags = true; tags_ = value; return this; }

        private boolean hasType;
        private String type_ = "";
        public boolean hasType() { return hasType; }
        public String getType() { return type_; }
        public Location setType(String value) { hasType = true; type_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Emits the flagged fields in field-number order 1 through 17. All but fields 3 and 11
            // are length-delimited strings.
            if (hasBusiness) output.writeString(1, business_);
            if (hasCity) output.writeString(2, city_);
            if (hasCtime) output.writeInt32(3, ctime_);
            if (hasDetail) output.writeString(4, detail_);
            if (hasDistrict) output.writeString(5, district_);
            if (hasGuid) output.writeString(6, guid_);
            if (hasImageList) output.writeString(7, imageList_);
            if (hasLastTime) output.writeString(8, lastTime_);
            if (hasLat) output.writeString(9, lat_);
            if (hasLng) output.writeString(10, lng_);
            // modifyTime is varint field 11 in this class, with tag (11 << 3) = 88.
            if (hasModifyTime) output.writeInt32(11, modifyTime_);
            if (hasNearPoiName) output.writeString(12, nearPoiName_);
            if (hasSid) output.writeString(13, sid_);
            if (hasStreet) output.writeString(14, street_);
            if (hasStreetNum) output.writeString(15, streetNum_);
            if (hasTags) output.writeString(16, tags_);
            if (hasType) output.writeString(17, type_);
        }

        @Override
        public int getSerializedSize() {
            // Sums the same flagged fields as writeTo. Fields 16 and 17 carry two-byte tags, and
            // the ints are sized as varints, with ten value bytes when negative.
            int size = 0;
            if (hasBusiness) size += CodedOutputStreamMicro.computeStringSize(1, business_);
            if (hasCity) size += CodedOutputStreamMicro.computeStringSize(2, city_);
            // ctime uses field 3, with a one-byte tag plus a varint value. For example, ctime 300
            // adds 1 + 2 = 3 bytes.
            if (hasCtime) size += CodedOutputStreamMicro.computeInt32Size(3, ctime_);
            if (hasDetail) size += CodedOutputStreamMicro.computeStringSize(4, detail_);
            if (hasDistrict) size += CodedOutputStreamMicro.computeStringSize(5, district_);
            if (hasGuid) size += CodedOutputStreamMicro.computeStringSize(6, guid_);
            if (hasImageList) size += CodedOutputStreamMicro.computeStringSize(7, imageList_);
            if (hasLastTime) size += CodedOutputStreamMicro.computeStringSize(8, lastTime_);
            if (hasLat) size += CodedOutputStreamMicro.computeStringSize(9, lat_);
            if (hasLng) size += CodedOutputStreamMicro.computeStringSize(10, lng_);
            if (hasModifyTime) size += CodedOutputStreamMicro.computeInt32Size(11, modifyTime_);
            if (hasNearPoiName) size += CodedOutputStreamMicro.computeStringSize(12, nearPoiName_);
            if (hasSid) size += CodedOutputStreamMicro.computeStringSize(13, sid_);
            if (hasStreet) size += CodedOutputStreamMicro.computeStringSize(14, street_);
            if (hasStreetNum) size += CodedOutputStreamMicro.computeStringSize(15, streetNum_);
            if (hasTags) size += CodedOutputStreamMicro.computeStringSize(16, tags_);
            if (hasType) size += CodedOutputStreamMicro.computeStringSize(17, type_);
            cachedSize = size;
            return size;
        }

        @Override
        public Location mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Reads tags until end of input, routing known tags to the setters. Unknown ones go to
            // parseUnknownField, which can end the loop early.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setBusiness(input.readString()); break;
                    case 18: setCity(input.readString()); break;
                    // Tag 24 is field 3 with varint wire type: (3 << 3) | 0 = 24. It reads ctime.
                    case 24: setCtime(input.readInt32()); break;
                    case 34: setDetail(input.readString()); break;
                    case 42: setDistrict(input.readString()); break;
                    case 50: setGuid(input.readString()); break;
                    case 58: setImageList(input.readString()); break;
                    case 66: setLastTime(input.readString()); break;
                    // Tag 74 is field 9, length-delimited: (9 << 3) | 2 = 74. It reads latitude.
                    // Tag 82 is field 10, for longitude.
                    case 74: setLat(input.readString()); break;
                    case 82: setLng(input.readString()); break;
                    // Tag 88 is field 11 with varint wire type: (11 << 3) | 0 = 88. It reads
                    // modifyTime.
                    case 88: setModifyTime(input.readInt32()); break;
                    case 98: setNearPoiName(input.readString()); break;
                    case 106: setSid(input.readString()); break;
                    case 114: setStreet(input.readString()); break;
                    case 122: setStreetNum(input.readString()); break;
                    case 130: setTags(input.readString()); break;
                    // Tag 138 is field 17 with wire type 2: (17 << 3) | 2 = 138. It reads type,
                    // the last field this class knows.
                    case 138: setType(input.readString()); break;
                    default:
                        // Any unrecognised tag goes to parseUnknownField. A false result returns
                        // the location with the fields decoded up to that point.
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
