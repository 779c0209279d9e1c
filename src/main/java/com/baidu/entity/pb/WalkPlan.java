/*
 * Carries a tree of nested protocol buffer messages. WalkPlan holds an optional Option and
 * repeated Routes; Option holds an optional Start, repeated end Start entries, and a start city
 * plus repeated end cities of type CityResult.Content; each Routes holds repeated Legs plus
 * distance and duration; each Legs holds repeated Steps with instructions text and an spath
 * integer list. parseFrom starts the parse, and each mergeFrom reads its own tags and hands
 * length-delimited children to a fresh nested instance. Writing walks the same tree through
 * writeTo, with getSerializedSize supplying each subtree's length prefix. The spt and spath lists
 * are read in unpacked or packed form but always written unpacked.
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

public final class WalkPlan extends MessageMicro {

    private boolean hasOption;
    /**
     * Stays null until set or parsed, so check hasOption before using what getOption returns.
     */
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    public WalkPlan setOption(Option value) { hasOption = true; option_ = value; return this; }

    /**
     * Immutable empty list until addRoutes swaps in an ArrayList. The getter returns the live
     * list, so add through addRoutes.
     */
    private List<Routes> routes_ = Collections.emptyList();
    public List<Routes> getRoutesList() { return routes_; }
    public int getRoutesCount() { return routes_.size(); }
    public Routes getRoutes(int index) { return routes_.get(index); }
    public WalkPlan addRoutes(Routes value) {
        if (routes_.isEmpty()) routes_ = new ArrayList<Routes>();
        routes_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // The has check also keeps the null default from ever being written. Routes follow as
        // repeated field 2, in list order.
        if (hasOption) output.writeMessage(1, option_);
        for (Routes element : routes_) output.writeMessage(2, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(1, option_);
        for (Routes element : routes_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
        cachedSize = size;
        return size;
    }

    @Override
    public WalkPlan mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 as a nested message. A second occurrence builds a new Option
                // and replaces the first rather than merging into it, so only the last Option
                // survives; routes at tag 18 are appended instead.
                case 10: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                case 18: { Routes value = new Routes(); input.readMessage(value); addRoutes(value); break; }
                default:
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * Malformed bytes raise InvalidProtocolBufferMicroException. The cast narrows the base-type
     * result of the inherited byte-array mergeFrom.
     */
    public static WalkPlan parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (WalkPlan) new WalkPlan().mergeFrom(data);
    }

    public static final class Option extends MessageMicro {

        private boolean hasStart;
        /**
         * Null until set or parsed and guarded by hasStart; startCity_ follows the same rule.
         */
        private Start start_ = null;
        public boolean hasStart() { return hasStart; }
        public Start getStart() { return start_; }
        public Option setStart(Start value) { hasStart = true; start_ = value; return this; }

        /**
         * Repeated field 2 reuses the Start type for each end entry and keeps them in arrival
         * order.
         */
        private List<Start> end_ = Collections.emptyList();
        public List<Start> getEndList() { return end_; }
        public int getEndCount() { return end_.size(); }
        public Start getEnd(int index) { return end_.get(index); }
        public Option addEnd(Start value) {
            if (end_.isEmpty()) end_ = new ArrayList<Start>();
            end_.add(value);
            return this;
        }

        private boolean hasStartCity;
        private CityResult.Content startCity_ = null;
        public boolean hasStartCity() { return hasStartCity; }
        public CityResult.Content getStartCity() { return startCity_; }
        public Option setStartCity(CityResult.Content value) { hasStartCity = true; startCity_ = value; return this; }

        private List<CityResult.Content> endCity_ = Collections.emptyList();
        public List<CityResult.Content> getEndCityList() { return endCity_; }
        public int getEndCityCount() { return endCity_.size(); }
        public CityResult.Content getEndCity(int index) { return endCity_.get(index); }
        public Option addEndCity(CityResult.Content value) {
            if (endCity_.isEmpty()) endCity_ = new ArrayList<CityResult.Content>();
            endCity_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Fields are written from 1 to 4, with singular and repeated fields interleaved by
            // number. getSerializedSize mirrors this exact set, so the length prefix WalkPlan
            // writes for this Option matches.
            if (hasStart) output.writeMessage(1, start_);
            for (Start element : end_) output.writeMessage(2, element);
            if (hasStartCity) output.writeMessage(3, startCity_);
            for (CityResult.Content element : endCity_) output.writeMessage(4, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasStart) size += CodedOutputStreamMicro.computeMessageSize(1, start_);
            for (Start element : end_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
            if (hasStartCity) size += CodedOutputStreamMicro.computeMessageSize(3, startCity_);
            for (CityResult.Content element : endCity_) size += CodedOutputStreamMicro.computeMessageSize(4, element);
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
                    // Tags 10 and 26 replace the single start and startCity with fresh instances,
                    // while tags 18 and 34 append to the end and endCity lists. Each value is read
                    // from exactly its length-prefixed bytes.
                    case 10: { Start value = new Start(); input.readMessage(value); setStart(value); break; }
                    case 18: { Start value = new Start(); input.readMessage(value); addEnd(value); break; }
                    case 26: { CityResult.Content value = new CityResult.Content(); input.readMessage(value); setStartCity(value); break; }
                    case 34: { CityResult.Content value = new CityResult.Content(); input.readMessage(value); addEndCity(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Start pairs an spt integer list with optional uid and wd strings. spt values arrive
         * either as one varint per tag 8 or packed under tag 10, and both forms append to the same
         * list in order.
         */
        public static final class Start extends MessageMicro {

            /**
             * Holds boxed Integers: addSpt boxes each value and getSpt unboxes it.
             */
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

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Written unpacked, one tag byte plus a varint per value: values 5 and 7 cost 2 +
                // 2 = 4 bytes. A negative value takes 10 bytes after its tag.
                for (Integer element : spt_) output.writeInt32(1, element);
                if (hasUid) output.writeString(2, uid_);
                if (hasWd) output.writeString(3, wd_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Integer element : spt_) size += CodedOutputStreamMicro.computeInt32Size(1, element);
                if (hasUid) size += CodedOutputStreamMicro.computeStringSize(2, uid_);
                if (hasWd) size += CodedOutputStreamMicro.computeStringSize(3, wd_);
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
                        // Tag 8 is field 1 with wire type 0, carrying one varint per tag.
                        case 8: addSpt(input.readInt32()); break;
                        case 10: {
                            // Tag 10 is field 1 with wire type 2, the packed form. The varint read
                            // first is the byte length of the run; pushLimit confines reads to
                            // that run and returns the enclosing limit, which is saved for later.
                            int limit = input.pushLimit(input.readRawVarint32());
                            while (input.getBytesUntilLimit() > 0) addSpt(input.readInt32());
                            // Restoring the saved limit lets the loop read later fields of this
                            // Start. For example, bytes 0A 02 05 07 form a 2-byte run that adds 5
                            // and then 7.
                            input.popLimit(limit);
                            break;
                        }
                        // Tags 18 and 26 are fields 2 and 3, both strings; a later duplicate
                        // overwrites the earlier value.
                        case 18: setUid(input.readString()); break;
                        case 26: setWd(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Routes groups repeated Legs as field 1 with optional int32 distance and duration as fields 2
     * and 3.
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

        /**
         * Distance and duration default to 0 with their has flags false. Only a setter or a parsed
         * tag 16 or 24 causes them to be written.
         */
        private boolean hasDistance;
        private int distance_ = 0;
        public boolean hasDistance() { return hasDistance; }
        public int getDistance() { return distance_; }
        public Routes setDistance(int value) { hasDistance = true; distance_ = value; return this; }

        private boolean hasDuration;
        private int duration_ = 0;
        public boolean hasDuration() { return hasDuration; }
        public int getDuration() { return duration_; }
        public Routes setDuration(int value) { hasDuration = true; duration_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Legs element : legs_) output.writeMessage(1, element);
            // The int32 fields follow the legs in field-number order; a negative value costs 10
            // varint bytes.
            if (hasDistance) output.writeInt32(2, distance_);
            if (hasDuration) output.writeInt32(3, duration_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Legs element : legs_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
            if (hasDistance) size += CodedOutputStreamMicro.computeInt32Size(2, distance_);
            if (hasDuration) size += CodedOutputStreamMicro.computeInt32Size(3, duration_);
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
                    // Tag 10 appends a Legs read from its length-prefixed bytes. Tags 16 and 24
                    // are fields 2 and 3 as varints (field number times 8 plus 0).
                    case 10: { Legs value = new Legs(); input.readMessage(value); addLegs(value); break; }
                    case 16: setDistance(input.readInt32()); break;
                    case 24: setDuration(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Legs holds only a repeated Steps list under field 1. An empty Legs writes zero bytes but
         * still takes 1 + 1 + 0 = 2 bytes inside its Routes, for the tag and a zero length.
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

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Steps element : steps_) output.writeMessage(1, element);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Steps element : steps_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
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
                        // Each Steps is parsed from its own length-delimited bytes and appended in
                        // arrival order.
                        case 10: { Steps value = new Steps(); input.readMessage(value); addSteps(value); break; }
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }

            /**
             * Steps pairs optional instructions text (field 1) with an spath integer list (field
             * 2). Like spt, spath is accepted packed or unpacked and is written unpacked.
             */
            public static final class Steps extends MessageMicro {

                private boolean hasInstructions;
                private String instructions_ = "";
                public boolean hasInstructions() { return hasInstructions; }
                public String getInstructions() { return instructions_; }
                public Steps setInstructions(String value) { hasInstructions = true; instructions_ = value; return this; }

                /**
                 * Boxed Integers, held in the immutable empty list until the first addSpath.
                 */
                private List<Integer> spath_ = Collections.emptyList();
                public List<Integer> getSpathList() { return spath_; }
                public int getSpathCount() { return spath_.size(); }
                public int getSpath(int index) { return spath_.get(index); }
                public Steps addSpath(int value) {
                    if (spath_.isEmpty()) spath_ = new ArrayList<Integer>();
                    spath_.add(value);
                    return this;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasInstructions) output.writeString(1, instructions_);
                    // Each spath value goes out as its own tag 16 and varint, so n values below
                    // 128 cost 2n bytes; getSerializedSize counts them the same way.
                    for (Integer element : spath_) output.writeInt32(2, element);
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasInstructions) size += CodedOutputStreamMicro.computeStringSize(1, instructions_);
                    for (Integer element : spath_) size += CodedOutputStreamMicro.computeInt32Size(2, element);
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
                            case 10: setInstructions(input.readString()); break;
                            // Tag 16 is field 2 unpacked, carrying one varint per tag.
                            case 16: addSpath(input.readInt32()); break;
                            case 18: {
                                // Tag 18 is field 2 packed. The leading varint gives the run's
                                // byte length, pushLimit bounds the reads to it, and each int32
                                // inside is appended until no bytes remain.
                                int limit = input.pushLimit(input.readRawVarint32());
                                while (input.getBytesUntilLimit() > 0) addSpath(input.readInt32());
                                // Restores the enclosing limit so the loop can read later tags of
                                // this Steps.
                                input.popLimit(limit);
                                break;
                            }
                            default:
                                // The base class skips unknown tags; a false return ends this
                                // Steps.
                                if (!parseUnknownField(input, tag)) return this;
                                break;
                        }
                    }
                }
            }
        }
    }
}
