/*
 * Describes a nested tree of protobuf-micro messages and converts it to and from the wire format.
 * The root holds an optional CityResult.Content at field 1, an optional Option block, repeated
 * Routes and an optional Zhuanche; Routes nests Legs, Legs nests Steps, Steps nests Step, and Step
 * holds a Vehicle and a DictInstruction. Each class follows the same pattern: has-flags decide
 * which singular fields writeTo and getSerializedSize emit, repeated fields start as the shared
 * empty list and become an ArrayList on first add, and mergeFrom reads tags until 0 or until
 * unknown-field handling stops it. getSerializedSize must run over the tree before writeTo,
 * because nested writes use each child's cachedSize as their length prefix.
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

public final class Bus extends MessageMicro {

    private boolean hasCurrentCity;
    /**
     * Typed as CityResult.Content and read with readMessage in mergeFrom, so its encoding comes
     * from that class's own writeTo and getSerializedSize.
     */
    private CityResult.Content currentCity_ = null;
    public boolean hasCurrentCity() { return hasCurrentCity; }
    public CityResult.Content getCurrentCity() { return currentCity_; }
    public Bus setCurrentCity(CityResult.Content value) { hasCurrentCity = true; currentCity_ = value; return this; }

    private boolean hasOption;
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    public Bus setOption(Option value) { hasOption = true; option_ = value; return this; }

    /**
     * Shared immutable empty list until addRoutes runs; getRoutesList returns the live list, not a
     * copy, so outside changes alter what writeTo emits.
     */
    private List<Routes> routes_ = Collections.emptyList();
    public List<Routes> getRoutesList() { return routes_; }
    public int getRoutesCount() { return routes_.size(); }
    public Routes getRoutes(int index) { return routes_.get(index); }
    public Bus addRoutes(Routes value) {
        // Swapping in an ArrayList here is what makes the list writable; adding straight to the
        // empty list would throw.
        if (routes_.isEmpty()) routes_ = new ArrayList<Routes>();
        routes_.add(value);
        return this;
    }

    private boolean hasZhuanche;
    private Zhuanche zhuanche_ = null;
    public boolean hasZhuanche() { return hasZhuanche; }
    public Zhuanche getZhuanche() { return zhuanche_; }
    public Bus setZhuanche(Zhuanche value) { hasZhuanche = true; zhuanche_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Fields are emitted in number order 1 to 4, with one field-3 record per route; null
        // children behind a true has-flag would fail inside writeMessage.
        if (hasCurrentCity) output.writeMessage(1, currentCity_);
        if (hasOption) output.writeMessage(2, option_);
        for (Routes element : routes_) output.writeMessage(3, element);
        if (hasZhuanche) output.writeMessage(4, zhuanche_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasCurrentCity) size += CodedOutputStreamMicro.computeMessageSize(1, currentCity_);
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(2, option_);
        // Each route adds its tag, its length varint and its own serialized size, which also
        // refreshes that route's cachedSize.
        for (Routes element : routes_) size += CodedOutputStreamMicro.computeMessageSize(3, element);
        // Zhuanche has no fields, so when it is set it adds exactly 2 bytes: the one-byte tag 34
        // and a zero length.
        if (hasZhuanche) size += CodedOutputStreamMicro.computeMessageSize(4, zhuanche_);
        cachedSize = size;
        return size;
    }

    @Override
    public Bus mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 (field 1, length-delimited) builds a new CityResult.Content and reads it
                // within the length the stream declares.
                case 10: { CityResult.Content value = new CityResult.Content(); input.readMessage(value); setCurrentCity(value); break; }
                case 18: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                case 26: { Routes value = new Routes(); input.readMessage(value); addRoutes(value); break; }
                // Tag 34 is field 4; a later occurrence replaces any earlier Zhuanche.
                case 34: { Zhuanche value = new Zhuanche(); input.readMessage(value); setZhuanche(value); break; }
                default:
                    // A false return from the library ends parsing early with whatever has been
                    // read so far.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Bus parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // Parses a complete byte array into a new root; bad input raises
        // InvalidProtocolBufferMicroException instead of returning a partial message.
        return (Bus) new Bus().mergeFrom(data);
    }

    /**
     * Holds six int32 fields, two strings, the nested Start and End messages and a repeated
     * DataProvider list, all numbered 1 to 11.
     */
    public static final class Option extends MessageMicro {

        private boolean hasCsy;
        private int csy_ = 0;
        public boolean hasCsy() { return hasCsy; }
        public int getCsy() { return csy_; }
        public Option setCsy(int value) { hasCsy = true; csy_ = value; return this; }

        private boolean hasCty;
        private int cty_ = 0;
        public boolean hasCty() { return hasCty; }
        public int getCty() { return cty_; }
        public Option setCty(int value) { hasCty = true; cty_ = value; return this; }

        private boolean hasEnd;
        /**
         * Null until set or parsed; getEnd returns null while hasEnd is false.
         */
        private End end_ = null;
        public boolean hasEnd() { return hasEnd; }
        public End getEnd() { return end_; }
        public Option setEnd(End value) { hasEnd = true; end_ = value; return this; }

        private boolean hasFy;
        private int fy_ = 0;
        public boolean hasFy() { return hasFy; }
        public int getFy() { return fy_; }
        public Option setFy(int value) { hasFy = true; fy_ = value; return this; }

        private boolean hasIcStart;
        private String icStart_ = "";
        public boolean hasIcStart() { return hasIcStart; }
        public String getIcStart() { return icStart_; }
        public Option setIcStart(String value) { hasIcStart = true; icStart_ = value; return this; }

        private boolean hasStart;
        private Start start_ = null;
        public boolean hasStart() { return hasStart; }
        public Start getStart() { return start_; }
        public Option setStart(Start value) { hasStart = true; start_ = value; return this; }

        private boolean hasExptime;
        private String exptime_ = "";
        public boolean hasExptime() { return hasExptime; }
        public String getExptime() { return exptime_; }
        public Option setExptime(String value) { hasExptime = true; exptime_ = value; return this; }

        private boolean hasInterCity;
        private int interCity_ = 0;
        public boolean hasInterCity() { return hasInterCity; }
        public int getInterCity() { return interCity_; }
        public Option setInterCity(int value) { hasInterCity = true; interCity_ = value; return this; }

        private boolean hasSy;
        private int sy_ = 0;
        public boolean hasSy() { return hasSy; }
        public int getSy() { return sy_; }
        public Option setSy(int value) { hasSy = true; sy_ = value; return this; }

        private boolean hasTotal;
        private int total_ = 0;
        public boolean hasTotal() { return hasTotal; }
        public int getTotal() { return total_; }
        public Option setTotal(int value) { hasTotal = true; total_ = value; return this; }

        /**
         * Same empty-then-ArrayList pattern as the other repeated fields; getDataProviderList
         * exposes the live list.
         */
        private List<DataProvider> dataProvider_ = Collections.emptyList();
        public List<DataProvider> getDataProviderList() { return dataProvider_; }
        public int getDataProviderCount() { return dataProvider_.size(); }
        public DataProvider getDataProvider(int index) { return dataProvider_.get(index); }
        public Option addDataProvider(DataProvider value) {
            if (dataProvider_.isEmpty()) dataProvider_ = new ArrayList<DataProvider>();
            dataProvider_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Written strictly in field-number order, with the repeated field 10 emitted between
            // field 9 and field 11 so the output stays sorted by number.
            if (hasCsy) output.writeInt32(1, csy_);
            if (hasCty) output.writeInt32(2, cty_);
            if (hasEnd) output.writeMessage(3, end_);
            if (hasFy) output.writeInt32(4, fy_);
            if (hasIcStart) output.writeString(5, icStart_);
            if (hasStart) output.writeMessage(6, start_);
            if (hasExptime) output.writeString(7, exptime_);
            if (hasInterCity) output.writeInt32(8, interCity_);
            if (hasSy) output.writeInt32(9, sy_);
            // One length-delimited record per provider, in list order.
            for (DataProvider element : dataProvider_) output.writeMessage(10, element);
            if (hasTotal) output.writeInt32(11, total_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasCsy) size += CodedOutputStreamMicro.computeInt32Size(1, csy_);
            if (hasCty) size += CodedOutputStreamMicro.computeInt32Size(2, cty_);
            // Calling computeMessageSize here also stores End's cachedSize, which writeMessage at
            // field 3 needs later.
            if (hasEnd) size += CodedOutputStreamMicro.computeMessageSize(3, end_);
            if (hasFy) size += CodedOutputStreamMicro.computeInt32Size(4, fy_);
            if (hasIcStart) size += CodedOutputStreamMicro.computeStringSize(5, icStart_);
            if (hasStart) size += CodedOutputStreamMicro.computeMessageSize(6, start_);
            if (hasExptime) size += CodedOutputStreamMicro.computeStringSize(7, exptime_);
            if (hasInterCity) size += CodedOutputStreamMicro.computeInt32Size(8, interCity_);
            if (hasSy) size += CodedOutputStreamMicro.computeInt32Size(9, sy_);
            for (DataProvider element : dataProvider_) size += CodedOutputStreamMicro.computeMessageSize(10, element);
            // Example: total 3 adds computeInt32Size(11, 3) = 1 tag byte + 1 value byte = 2; field
            // 11 still has a one-byte tag because 11 << 3 = 88 is below 128.
            if (hasTotal) size += CodedOutputStreamMicro.computeInt32Size(11, total_);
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
                    // Varint fields use tags equal to the field number times 8 (wire type 0): 8,
                    // 16, 32, 64, 72 and 88 for fields 1, 2, 4, 8, 9 and 11.
                    case 8: setCsy(input.readInt32()); break;
                    case 16: setCty(input.readInt32()); break;
                    // Length-delimited nested messages use the field number times 8 plus 2: 26 for
                    // End, 50 for Start and 82 for each DataProvider.
                    case 26: { End value = new End(); input.readMessage(value); setEnd(value); break; }
                    case 32: setFy(input.readInt32()); break;
                    case 42: setIcStart(input.readString()); break;
                    case 50: { Start value = new Start(); input.readMessage(value); setStart(value); break; }
                    case 58: setExptime(input.readString()); break;
                    case 64: setInterCity(input.readInt32()); break;
                    case 72: setSy(input.readInt32()); break;
                    // Each field-10 record appends, so providers keep their stream order.
                    case 82: { DataProvider value = new DataProvider(); input.readMessage(value); addDataProvider(value); break; }
                    case 88: setTotal(input.readInt32()); break;

                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Two optional strings, name at field 1 and tel at field 2, each written only when its
         * has-flag is set.
         */
        public static final class DataProvider extends MessageMicro {

            private boolean hasName;
            private String name_ = "";
            public boolean hasName() { return hasName; }
            public String getName() { return name_; }
            public DataProvider setName(String value) { hasName = true; name_ = value; return this; }

            private boolean hasTel;
            private String tel_ = "";
            public boolean hasTel() { return hasTel; }
            public String getTel() { return tel_; }
            public DataProvider setTel(String value) { hasTel = true; tel_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasName) output.writeString(1, name_);
                if (hasTel) output.writeString(2, tel_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasName) size += CodedOutputStreamMicro.computeStringSize(1, name_);
                // Example: tel "123" adds 1 tag byte + 1 length byte + 3 bytes = 5.
                if (hasTel) size += CodedOutputStreamMicro.computeStringSize(2, tel_);
                cachedSize = size;
                return size;
            }

            @Override
            public DataProvider mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setName(input.readString()); break;
                        // Tag 18 is field 2, length-delimited; a repeated tel keeps the last
                        // value.
                        case 18: setTel(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * A string at field 1, a repeated int32 at field 2 and strings at fields 3 and 4; Start
         * uses the same first four fields and adds a fifth.
         */
        public static final class End extends MessageMicro {

            private boolean hasRgcName;
            private String rgcName_ = "";
            public boolean hasRgcName() { return hasRgcName; }
            public String getRgcName() { return rgcName_; }
            public End setRgcName(String value) { hasRgcName = true; rgcName_ = value; return this; }

            /**
             * getSpt unboxes the stored Integer; an index outside 0 to count-1 throws from the
             * list.
             */
            private List<Integer> spt_ = Collections.emptyList();
            public List<Integer> getSptList() { return spt_; }
            public int getSptCount() { return spt_.size(); }
            public int getSpt(int index) { return spt_.get(index); }
            public End addSpt(int value) {
                if (spt_.isEmpty()) spt_ = new ArrayList<Integer>();
                spt_.add(value);
                return this;
            }

            private boolean hasUid;
            private String uid_ = "";
            public boolean hasUid() { return hasUid; }
            public String getUid() { return uid_; }
            public End setUid(String value) { hasUid = true; uid_ = value; return this; }

            private boolean hasWd;
            private String wd_ = "";
            public boolean hasWd() { return hasWd; }
            public String getWd() { return wd_; }
            public End setWd(String value) { hasWd = true; wd_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasRgcName) output.writeString(1, rgcName_);
                // Each element is written with its own tag 16, one varint per value (unpacked),
                // even though mergeFrom also accepts the packed form.
                for (Integer element : spt_) output.writeInt32(2, element);
                if (hasUid) output.writeString(3, uid_);
                if (hasWd) output.writeString(4, wd_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasRgcName) size += CodedOutputStreamMicro.computeStringSize(1, rgcName_);
                // Example: elements 1 and 300 cost (1 + 1) + (1 + 2) = 5 bytes, since 300 needs a
                // two-byte varint.
                for (Integer element : spt_) size += CodedOutputStreamMicro.computeInt32Size(2, element);
                if (hasUid) size += CodedOutputStreamMicro.computeStringSize(3, uid_);
                if (hasWd) size += CodedOutputStreamMicro.computeStringSize(4, wd_);
                cachedSize = size;
                return size;
            }

            @Override
            public End mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setRgcName(input.readString()); break;
                        // Tag 16 carries a single unpacked element.
                        case 16: addSpt(input.readInt32()); break;
                        // Tag 18 is the same field 2 with wire type 2, the packed form: a byte
                        // length followed by back-to-back varints.
                        case 18: {
                            // pushLimit caps reading at the declared length and returns the
                            // previous limit, which popLimit restores; without the pop the rest of
                            // the enclosing message would be cut off. Example: length 3 holding
                            // the bytes for 5 and 300 yields two elements.
                            int limit = input.pushLimit(input.readRawVarint32());
                            while (input.getBytesUntilLimit() > 0) addSpt(input.readInt32());
                            input.popLimit(limit);
                            break;
                        }
                        case 26: setUid(input.readString()); break;
                        case 34: setWd(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Same first four fields as End, plus a repeated StationList at field 5.
         */
        public static final class Start extends MessageMicro {

            private boolean hasRgcName;
            private String rgcName_ = "";
            public boolean hasRgcName() { return hasRgcName; }
            public String getRgcName() { return rgcName_; }
            public Start setRgcName(String value) { hasRgcName = true; rgcName_ = value; return this; }

            private List<Integer> spt_ = Collections.emptyList();
            public List<Integer> getSptList() { return spt_; }
            public int getSptCount() { return spt_.size(); }
            public int getSpt(int index) { return spt_.get(index); }
            public Start addSpt(int value) {
                if (spt_.isEmpty()) spt_ = new ArrayList<Integer>();
                spt_.add(value);
                return this;
            }

            private boolean hasUid;
            private String uid_ = "";
            public boolean hasUid() { return hasUid; }
            public String getUid() { return uid_; }
            public Start setUid(String value) { hasUid = true; uid_ = value; return this; }

            private boolean hasWd;
            private String wd_ = "";
            public boolean hasWd() { return hasWd; }
            public String getWd() { return wd_; }
            public Start setWd(String value) { hasWd = true; wd_ = value; return this; }

            /**
             * Repeated nested list at field 5; empty until addStationList or parsing adds the
             * first entry.
             */
            private List<StationList> stationList_ = Collections.emptyList();
            public List<StationList> getStationListList() { return stationList_; }
            public int getStationListCount() { return stationList_.size(); }
            public StationList getStationList(int index) { return stationList_.get(index); }
            public Start addStationList(StationList value) {
                if (stationList_.isEmpty()) stationList_ = new ArrayList<StationList>();
                stationList_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasRgcName) output.writeString(1, rgcName_);
                for (Integer element : spt_) output.writeInt32(2, element);
                if (hasUid) output.writeString(3, uid_);
                if (hasWd) output.writeString(4, wd_);
                // Station entries are written last, after the single string fields, matching field
                // number 5.
                for (StationList element : stationList_) output.writeMessage(5, element);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasRgcName) size += CodedOutputStreamMicro.computeStringSize(1, rgcName_);
                for (Integer element : spt_) size += CodedOutputStreamMicro.computeInt32Size(2, element);
                if (hasUid) size += CodedOutputStreamMicro.computeStringSize(3, uid_);
                if (hasWd) size += CodedOutputStreamMicro.computeStringSize(4, wd_);
                // Each station adds its tag, its length varint and its serialized size.
                for (StationList element : stationList_) size += CodedOutputStreamMicro.computeMessageSize(5, element);
                cachedSize = size;
                return size;
            }

            @Override
            public Start mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setRgcName(input.readString()); break;
                        case 16: addSpt(input.readInt32()); break;
                        case 18: {
                            // The packed run is read inside a temporary limit so that readInt32
                            // cannot run past the declared length into the next field.
                            int limit = input.pushLimit(input.readRawVarint32());
                            while (input.getBytesUntilLimit() > 0) addSpt(input.readInt32());
                            input.popLimit(limit);
                            break;
                        }
                        case 26: setUid(input.readString()); break;
                        case 34: setWd(input.readString()); break;
                        // Tag 42 is field 5, length-delimited; each one appends a new StationList.
                        case 42: { StationList value = new StationList(); input.readMessage(value); addStationList(value); break; }
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }

            /**
             * Two optional strings, at fields 1 and 2.
             */
            public static final class StationList extends MessageMicro {

                private boolean hasStationUid;
                private String stationUid_ = "";
                public boolean hasStationUid() { return hasStationUid; }
                public String getStationUid() { return stationUid_; }
                public StationList setStationUid(String value) { hasStationUid = true; stationUid_ = value; return this; }

                private boolean hasStationName;
                private String stationName_ = "";
                public boolean hasStationName() { return hasStationName; }
                public String getStationName() { return stationName_; }
                public StationList setStationName(String value) { hasStationName = true; stationName_ = value; return this; }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasStationUid) output.writeString(1, stationUid_);
                    if (hasStationName) output.writeString(2, stationName_);
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasStationUid) size += CodedOutputStreamMicro.computeStringSize(1, stationUid_);
                    // Both fields unset gives size 0, which still costs a tag and a zero length
                    // inside Start.
                    if (hasStationName) size += CodedOutputStreamMicro.computeStringSize(2, stationName_);
                    cachedSize = size;
                    return size;
                }

                @Override
                public StationList mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10: setStationUid(input.readString()); break;
                            // Tag 18 is field 2; a repeated value overwrites the earlier one.
                            case 18: setStationName(input.readString()); break;

                            default:
                                if (!parseUnknownField(input, tag)) return this;
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * A repeated Legs list at field 1 and an optional int32 at field 2.
     */
    public static final class Routes extends MessageMicro {

        private List<Legs> legs_ = Collections.emptyList();
        public List<Legs> getLegsList() { return legs_; }
        public int getLegsCount() { return legs_.size(); }
        public Legs getLegs(int index) { return legs_.get(index); }
        public Routes addLegs(Legs value) {
            if (legs_.isEmpty()) legs_ = new ArrayList<Legs>();
            legs_.add(value);
            return this;
        }

        private boolean hasDuration;
        private int duration_ = 0;
        public boolean hasDuration() { return hasDuration; }
        public int getDuration() { return duration_; }
        public Routes setDuration(int value) { hasDuration = true; duration_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Legs are written before duration, one record each, in list order.
            for (Legs element : legs_) output.writeMessage(1, element);
            if (hasDuration) output.writeInt32(2, duration_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Legs element : legs_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
            // Example: duration 150 adds 1 tag byte + 2 varint bytes = 3, since 150 is above 127.
            if (hasDuration) size += CodedOutputStreamMicro.computeInt32Size(2, duration_);
            cachedSize = size;
            return size;
        }

        @Override
        public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 appends a parsed Legs; tag 16 below is field 2 as a varint.
                    case 10: { Legs value = new Legs(); input.readMessage(value); addLegs(value); break; }
                    case 16: setDuration(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * A repeated Steps list at field 1 and an optional int32 at field 2, following the same
         * layout as Routes.
         */
        public static final class Legs extends MessageMicro {


            private List<Steps> steps_ = Collections.emptyList();
            public List<Steps> getStepsList() { return steps_; }
            public int getStepsCount() { return steps_.size(); }
            public Steps getSteps(int index) { return steps_.get(index); }
            public Legs addSteps(Steps value) {
                if (steps_.isEmpty()) steps_ = new ArrayList<Steps>();
                steps_.add(value);
                return this;
            }

            private boolean hasRtbusUpdateTime;
            private int rtbusUpdateTime_ = 0;
            public boolean hasRtbusUpdateTime() { return hasRtbusUpdateTime; }
            public int getRtbusUpdateTime() { return rtbusUpdateTime_; }
            public Legs setRtbusUpdateTime(int value) { hasRtbusUpdateTime = true; rtbusUpdateTime_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Steps element : steps_) output.writeMessage(1, element);
                // Written after all steps so that output stays in field-number order.
                if (hasRtbusUpdateTime) output.writeInt32(2, rtbusUpdateTime_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Steps element : steps_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
                if (hasRtbusUpdateTime) size += CodedOutputStreamMicro.computeInt32Size(2, rtbusUpdateTime_);
                cachedSize = size;
                return size;
            }

            @Override
            public Legs mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: { Steps value = new Steps(); input.readMessage(value); addSteps(value); break; }
                        // A repeated field-2 value overwrites the earlier one.
                        case 16: setRtbusUpdateTime(input.readInt32()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }

            /**
             * Only wraps a repeated Step list at field 1; with no steps it has size 0 but is still
             * written as a tag and a zero length within its Legs.
             */
            public static final class Steps extends MessageMicro {

                private List<Step> step_ = Collections.emptyList();
                public List<Step> getStepList() { return step_; }
                public int getStepCount() { return step_.size(); }
                public Step getStep(int index) { return step_.get(index); }
                public Steps addStep(Step value) {
                    if (step_.isEmpty()) step_ = new ArrayList<Step>();
                    step_.add(value);
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    // One record per Step; an empty list writes no bytes.
                    for (Step element : step_) output.writeMessage(1, element);
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    for (Step element : step_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
                    cachedSize = size;
                    return size;
                }

                @Override
                public Steps mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Each tag-10 record appends a Step in stream order.
                            case 10: { Step value = new Step(); input.readMessage(value); addStep(value); break; }
                            default:
                                if (!parseUnknownField(input, tag)) return this;
                                break;
                        }
                    }
                }

                /**
                 * Three repeated int32 lists at fields 1, 2 and 5, an int32 at field 3, and nested
                 * Vehicle (field 4) and DictInstruction (field 6).
                 */
                public static final class Step extends MessageMicro {

                    /**
                     * Like every repeated field here, it is the shared immutable empty list until
                     * the first addSendLocation.
                     */
                    private List<Integer> sendLocation_ = Collections.emptyList();
                    public List<Integer> getSendLocationList() { return sendLocation_; }
                    public int getSendLocationCount() { return sendLocation_.size(); }
                    public int getSendLocation(int index) { return sendLocation_.get(index); }
                    public Step addSendLocation(int value) {
                        if (sendLocation_.isEmpty()) sendLocation_ = new ArrayList<Integer>();
                        sendLocation_.add(value);
                        return this;
                    }

                    private List<Integer> sstartLocation_ = Collections.emptyList();
                    public List<Integer> getSstartLocationList() { return sstartLocation_; }
                    public int getSstartLocationCount() { return sstartLocation_.size(); }
                    public int getSstartLocation(int index) { return sstartLocation_.get(index); }
                    public Step addSstartLocation(int value) {
                        if (sstartLocation_.isEmpty()) sstartLocation_ = new ArrayList<Integer>();
                        sstartLocation_.add(value);
                        return this;
                    }

                    private boolean hasType;
                    private int type_ = 0;
                    public boolean hasType() { return hasType; }
                    public int getType() { return type_; }
                    public Step setType(int value) { hasType = true; type_ = value; return this; }

                    private boolean hasVehicle;
                    private Vehicle vehicle_ = null;
                    public boolean hasVehicle() { return hasVehicle; }
                    public Vehicle getVehicle() { return vehicle_; }
                    public Step setVehicle(Vehicle value) { hasVehicle = true; vehicle_ = value; return this; }

                    private List<Integer> spath_ = Collections.emptyList();
                    public List<Integer> getSpathList() { return spath_; }
                    public int getSpathCount() { return spath_.size(); }
                    public int getSpath(int index) { return spath_.get(index); }
                    public Step addSpath(int value) {
                        if (spath_.isEmpty()) spath_ = new ArrayList<Integer>();
                        spath_.add(value);
                        return this;
                    }

                    private boolean hasDictInstruction;
                    private DictInstruction dictInstruction_ = null;
                    public boolean hasDictInstruction() { return hasDictInstruction; }
                    public DictInstruction getDictInstruction() { return dictInstruction_; }
                    public Step setDictInstruction(DictInstruction value) { hasDictInstruction = true; dictInstruction_ = value; return this; }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        // All three int32 lists are written unpacked, one tag per element, and
                        // interleave with the single fields by field number rather than being
                        // grouped together.
                        for (Integer element : sendLocation_) output.writeInt32(1, element);
                        for (Integer element : sstartLocation_) output.writeInt32(2, element);
                        if (hasType) output.writeInt32(3, type_);
                        if (hasVehicle) output.writeMessage(4, vehicle_);
                        // Field 5 comes after the Vehicle at field 4, keeping output sorted by
                        // number.
                        for (Integer element : spath_) output.writeInt32(5, element);
                        if (hasDictInstruction) output.writeMessage(6, dictInstruction_);
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        // Example: sendLocation [1, 2] adds 2 + 2 = 4 bytes, a one-byte tag and a
                        // one-byte varint for each.
                        for (Integer element : sendLocation_) size += CodedOutputStreamMicro.computeInt32Size(1, element);
                        for (Integer element : sstartLocation_) size += CodedOutputStreamMicro.computeInt32Size(2, element);
                        if (hasType) size += CodedOutputStreamMicro.computeInt32Size(3, type_);
                        if (hasVehicle) size += CodedOutputStreamMicro.computeMessageSize(4, vehicle_);
                        // A negative element costs 11 bytes here: a one-byte tag plus a ten-byte
                        // varint.
                        for (Integer element : spath_) size += CodedOutputStreamMicro.computeInt32Size(5, element);
                        if (hasDictInstruction) size += CodedOutputStreamMicro.computeMessageSize(6, dictInstruction_);
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Step mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // Fields 1, 2 and 5 each have two cases: tag n*8 for one unpacked
                                // varint and n*8+2 for a packed run; both append to the same list,
                                // so mixed encodings join in stream order.
                                case 8: addSendLocation(input.readInt32()); break;
                                case 10: {
                                    // The saved limit must be restored even for an empty run,
                                    // which reads nothing and pops at once.
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    while (input.getBytesUntilLimit() > 0) addSendLocation(input.readInt32());
                                    input.popLimit(limit);
                                    break;
                                }
                                case 16: addSstartLocation(input.readInt32()); break;
                                case 18: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    while (input.getBytesUntilLimit() > 0) addSstartLocation(input.readInt32());
                                    input.popLimit(limit);
                                    break;
                                }
                                case 24: setType(input.readInt32()); break;
                                // Tag 34 is field 4, length-delimited; a later Vehicle replaces
                                // the earlier one.
                                case 34: { Vehicle value = new Vehicle(); input.readMessage(value); setVehicle(value); break; }
                                case 40: addSpath(input.readInt32()); break;
                                // Tag 42 here is field 5 in packed form, not a message; tags are
                                // interpreted per class, so in Start the same 42 means a
                                // StationList.
                                case 42: {
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    while (input.getBytesUntilLimit() > 0) addSpath(input.readInt32());
                                    input.popLimit(limit);
                                    break;
                                }
                                // Tag 50 is field 6, length-delimited; the last occurrence wins.
                                case 50: { DictInstruction value = new DictInstruction(); input.readMessage(value); setDictInstruction(value); break; }
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }

                    /**
                     * One optional string at field 1.
                     */
                    public static final class DictInstruction extends MessageMicro {

                        private boolean hasStartText;
                        private String startText_ = "";
                        public boolean hasStartText() { return hasStartText; }
                        public String getStartText() { return startText_; }
                        public DictInstruction setStartText(String value) { hasStartText = true; startText_ = value; return this; }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasStartText) output.writeString(1, startText_);
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            // When set to "", it still costs 2 bytes, because the has-flag and not
                            // the value decides whether the field is counted.
                            if (hasStartText) size += CodedOutputStreamMicro.computeStringSize(1, startText_);
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public DictInstruction mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    // Tag 10 is field 1, length-delimited; any other tag goes to
                                    // the library.
                                    case 10: setStartText(input.readString()); break;
                                    default:
                                        if (!parseUnknownField(input, tag)) return this;
                                        break;
                                }
                            }
                        }
                    }

                    /**
                     * Three optional strings at fields 1, 2 and 3, written in that order.
                     */
                    public static final class Vehicle extends MessageMicro {

                        private boolean hasEndUid;
                        private String endUid_ = "";
                        public boolean hasEndUid() { return hasEndUid; }
                        public String getEndUid() { return endUid_; }
                        public Vehicle setEndUid(String value) { hasEndUid = true; endUid_ = value; return this; }

                        private boolean hasStartUid;
                        private String startUid_ = "";
                        public boolean hasStartUid() { return hasStartUid; }
                        public String getStartUid() { return startUid_; }
                        public Vehicle setStartUid(String value) { hasStartUid = true; startUid_ = value; return this; }

                        private boolean hasUid;
                        private String uid_ = "";
                        public boolean hasUid() { return hasUid; }
                        public String getUid() { return uid_; }
                        public Vehicle setUid(String value) { hasUid = true; uid_ = value; return this; }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasEndUid) output.writeString(1, endUid_);
                            if (hasStartUid) output.writeString(2, startUid_);
                            if (hasUid) output.writeString(3, uid_);
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasEndUid) size += CodedOutputStreamMicro.computeStringSize(1, endUid_);
                            if (hasStartUid) size += CodedOutputStreamMicro.computeStringSize(2, startUid_);
                            // Example: uid "u1" adds 1 tag byte + 1 length byte + 2 bytes = 4.
                            if (hasUid) size += CodedOutputStreamMicro.computeStringSize(3, uid_);
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public Vehicle mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: setEndUid(input.readString()); break;
                                    case 18: setStartUid(input.readString()); break;
                                    // Tag 26 is field 3, length-delimited; a repeated value
                                    // overwrites.
                                    case 26: setUid(input.readString()); break;
                                    default:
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

    /**
     * Has no fields: writeTo emits nothing and its size is always 0.
     */
    public static final class Zhuanche extends MessageMicro {

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            cachedSize = size;
            return size;
        }

        @Override
        public Zhuanche mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                // Every nonzero tag goes to parseUnknownField; since writeTo writes nothing, data
                // read here is not written back by this class.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        // A false return ends parsing, and the empty message is returned.
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
