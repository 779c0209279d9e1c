/*
 * Defines a four-level nested protobuf micro message tree: a Car holds repeated Routes, each
 * Routes holds repeated Legs, each Legs holds repeated Steps, and a Steps holds three repeated
 * int32 lists. Every message level stores its child list as field 1, so parsing recurses through
 * readMessage into a fresh child at each tag 10, and writing recurses through writeMessage. Each
 * list starts as a shared immutable empty list and becomes a private ArrayList on its first add.
 * getSerializedSize stores its result in cachedSize, which length-prefixed nested writes rely on,
 * so the size pass runs before writeTo.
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

public final class Car extends MessageMicro {

    /**
     * Starts as the immutable Collections.emptyList, so adding through the list returned by
     * getRoutesList throws UnsupportedOperationException until addRoutes has run once; after that
     * the getter hands back the live backing list.
     */
    private List<Routes> routes_ = Collections.emptyList();
    public List<Routes> getRoutesList() { return routes_; }
    public int getRoutesCount() { return routes_.size(); }
    public Routes getRoutes(int index) { return routes_.get(index); }
    public Car addRoutes(Routes value) {
        // Replacing the empty sentinel only on the first add avoids allocating for messages that
        // never receive routes.
        if (routes_.isEmpty()) routes_ = new ArrayList<Routes>();
        routes_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Each route becomes its own field-1 length-delimited record, in list order; an empty list
        // writes nothing.
        for (Routes element : routes_) output.writeMessage(1, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // Per element, computeMessageSize counts the tag, the length varint and the nested size,
        // which it gets by calling the element's getSerializedSize, refreshing that element's
        // cachedSize as well.
        for (Routes element : routes_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
        cachedSize = size;
        return size;
    }

    @Override
    public Car mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2: readMessage parses the length-delimited
                // bytes into a fresh Routes that is then appended, so merging into an existing Car
                // adds to its routes rather than replacing them.
                case 10: { Routes value = new Routes(); input.readMessage(value); addRoutes(value); break; }
                default:
                    // Other tags are skipped by parseUnknownField; a false return stops parsing
                    // with whatever has been read.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Car parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The cast is needed because the inherited byte-array mergeFrom is typed to return
        // MessageMicro; malformed bytes surface as InvalidProtocolBufferMicroException.
        return (Car) new Car().mergeFrom(data);
    }

    public static final class Routes extends MessageMicro {

        private List<Legs> legs_ = Collections.emptyList();
        public List<Legs> getLegsList() { return legs_; }
        public int getLegsCount() { return legs_.size(); }
        public Legs getLegs(int index) { return legs_.get(index); }
        /**
         * Same lazy-list rule as addRoutes: the first call swaps the shared empty list for this
         * route's own ArrayList.
         */
        public Routes addLegs(Legs value) {
            if (legs_.isEmpty()) legs_ = new ArrayList<Legs>();
            legs_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Legs element : legs_) output.writeMessage(1, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Sizes of nested Legs are summed in list order, matching the records writeTo emits.
            for (Legs element : legs_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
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
                    // Each tag-10 record is decoded into a new Legs and appended, keeping wire
                    // order.
                    case 10: { Legs value = new Legs(); input.readMessage(value); addLegs(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        public static final class Legs extends MessageMicro {

            private List<Steps> steps_ = Collections.emptyList();
            public List<Steps> getStepsList() { return steps_; }
            public int getStepsCount() { return steps_.size(); }
            public Steps getSteps(int index) { return steps_.get(index); }
            /**
             * The first call gives this leg its own ArrayList; later calls append to it.
             */
            public Legs addSteps(Steps value) {
                if (steps_.isEmpty()) steps_ = new ArrayList<Steps>();
                steps_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Steps are written in list order as field-1 messages, relying on each step's
                // cachedSize from the preceding size pass.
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
                        // A nested Steps is filled by its own mergeFrom within the length limit
                        // readMessage sets.
                        case 10: { Steps value = new Steps(); input.readMessage(value); addSteps(value); break; }
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }

            public static final class Steps extends MessageMicro {

                /**
                 * The three lists follow the same lazy empty-list rule and hold raw int32 values
                 * from fields 1, 2 and 3 respectively.
                 */
                private List<Integer> sendLocation_ = Collections.emptyList();
                public List<Integer> getSendLocationList() { return sendLocation_; }
                public int getSendLocationCount() { return sendLocation_.size(); }
                /**
                 * Unboxes the stored Integer; an index outside 0 to count-1 throws
                 * IndexOutOfBoundsException.
                 */
                public int getSendLocation(int index) { return sendLocation_.get(index); }
                public Steps addSendLocation(int value) {
                    if (sendLocation_.isEmpty()) sendLocation_ = new ArrayList<Integer>();
                    sendLocation_.add(value);
                    return this;
                }

                private List<Integer> sstartLocation_ = Collections.emptyList();
                public List<Integer> getSstartLocationList() { return sstartLocation_; }
                public int getSstartLocationCount() { return sstartLocation_.size(); }
                public int getSstartLocation(int index) { return sstartLocation_.get(index); }
                public Steps addSstartLocation(int value) {
                    if (sstartLocation_.isEmpty()) sstartLocation_ = new ArrayList<Integer>();
                    sstartLocation_.add(value);
                    return this;
                }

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
                    // Values are written unpacked, one tag per value, in field order 1, 2, 3;
                    // mergeFrom accepts this form as well as the packed one.
                    for (Integer element : sendLocation_) output.writeInt32(1, element);
                    for (Integer element : sstartLocation_) output.writeInt32(2, element);
                    for (Integer element : spath_) output.writeInt32(3, element);
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    // computeInt32Size counts a one-byte tag plus the varint: 150 under field 1
                    // costs 1 + 2 = 3 bytes, while any negative value is sign-extended to ten
                    // varint bytes, giving 11.
                    for (Integer element : sendLocation_) size += CodedOutputStreamMicro.computeInt32Size(1, element);
                    for (Integer element : sstartLocation_) size += CodedOutputStreamMicro.computeInt32Size(2, element);
                    for (Integer element : spath_) size += CodedOutputStreamMicro.computeInt32Size(3, element);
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
                            // Tags 8, 16 and 24 are fields 1, 2 and 3 as single varints; tags 10,
                            // 18 and 26 are the same fields in packed, length-prefixed form.
                            case 8: addSendLocation(input.readInt32()); break;
                            case 10: {
                                // pushLimit confines reads to the packed block and returns the
                                // prior limit, which popLimit restores; for example bytes 0A 02 05
                                // 07 give length 2 and append 5 then 7 to sendLocation.
                                int limit = input.pushLimit(input.readRawVarint32());
                                while (input.getBytesUntilLimit() > 0) addSendLocation(input.readInt32());
                                input.popLimit(limit);
                                break;
                            }
                            case 16: addSstartLocation(input.readInt32()); break;
                            case 18: {
                                // Packed sstartLocation values are read until the pushed limit is
                                // exhausted, so a zero length adds nothing.
                                int limit = input.pushLimit(input.readRawVarint32());
                                while (input.getBytesUntilLimit() > 0) addSstartLocation(input.readInt32());
                                input.popLimit(limit);
                                break;
                            }
                            case 24: addSpath(input.readInt32()); break;
                            case 26: {
                                // The packed spath block is handled the same way; popping the
                                // limit afterwards lets the outer loop resume reading tags.
                                int limit = input.pushLimit(input.readRawVarint32());
                                while (input.getBytesUntilLimit() > 0) addSpath(input.readInt32());
                                input.popLimit(limit);
                                break;
                            }
                            default:
                                // Unrecognized fields are skipped; a false return ends parsing
                                // with the lists read so far.
                                if (!parseUnknownField(input, tag)) return this;
                                break;
                        }
                    }
                }
            }
        }
    }
}
