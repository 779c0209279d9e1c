/*
 * Holds a tree of protocol buffer messages built on the protobuf micro runtime: a Cars root with
 * an optional Content and an optional Option, where Content carries repeated route, accident, step
 * and traffic entries, and each route nests legs, steps and duration tables. Every message class
 * follows one pattern. Setters record presence in a has-flag, and getSerializedSize sums the
 * encoded size of the present fields and stores it in cachedSize. writeTo emits those fields in
 * field-number order, and mergeFrom loops over wire tags, sending each known tag to a setter or
 * adder and anything else to parseUnknownField. Decoding starts at parseFrom and descends through
 * one nested mergeFrom call per embedded message. Sizes should be computed before writing, because
 * the micro runtime writes each nested message's length from its cachedSize.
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

/**
 * Root message whose two fields are singular embedded messages. Presence is tracked apart from the
 * reference, so a field set to a fresh empty message is still written, costing 2 bytes: one tag
 * byte plus a zero length.
 */
public final class Cars extends MessageMicro {

    /**
     * Presence flag for field 1. getContent returns null until setContent or a parsed field 1 sets
     * it, and the flag stays true once set because no clear method exists.
     */
    private boolean hasContent;
    private Content content_ = null;
    public boolean hasContent() { return hasContent; }
    public Content getContent() { return content_; }
    /**
     * Stores the reference as given rather than a copy, so later changes to the passed Content
     * show up when this message is sized or written.
     */
    public Cars setContent(Content value) { hasContent = true; content_ = value; return this; }

    private boolean hasOption;
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    public Cars setOption(Option value) { hasOption = true; option_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Writes only the present fields, in ascending field number; absent fields produce no
        // bytes, so a fresh Cars encodes to an empty array.
        if (hasContent) output.writeMessage(1, content_);
        if (hasOption) output.writeMessage(2, option_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // computeMessageSize counts the tag byte, the length varint and the nested message's own
        // size; for example, a Content whose body is 3 bytes adds 1 + 1 + 3 = 5 here.
        if (hasContent) size += CodedOutputStreamMicro.computeMessageSize(1, content_);
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(2, option_);
        // Storing the total lets an enclosing writer take this message's length prefix from the
        // cache; the sum must cover exactly what writeTo emits, or the prefix will not match the
        // body.
        cachedSize = size;
        return size;
    }

    @Override
    public Cars mergeFrom(CodedInputStreamMicro input) throws IOException {
        // Loops until a zero tag or a refused unknown field; any other exit is an IOException from
        // the stream on truncated or malformed input.
        while (true) {
            // Each tag packs the field number and wire type as (field << 3) | type; readTag yields
            // 0 at the end of the input or of the current length limit, which ends the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (length-delimited). A new Content is decoded
                // and replaces any earlier one, so if field 1 appears twice the last occurrence
                // wins rather than the two being merged.
                case 10: { Content value = new Content(); input.readMessage(value); setContent(value); break; }
                case 18: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                default:
                    // Unrecognized tags are skipped by the runtime; when it reports false, as the
                    // micro runtime does for an end-group tag, decoding stops and keeps the fields
                    // read so far.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Cars parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // mergeFrom(byte[]) comes from MessageMicro and returns the base type, hence the cast; it
        // wraps the array in a coded stream and runs the loop above, and malformed bytes surface
        // as InvalidProtocolBufferMicroException.
        return (Cars) new Cars().mergeFrom(data);
    }

    /**
     * Option message holding an int preference, a repeated list of End entries and two name
     * strings, numbered as fields 1 to 4.
     */
    public static final class Option extends MessageMicro {

        private boolean hasPrefer;
        private int prefer_ = 0;
        public boolean hasPrefer() { return hasPrefer; }
        public int getPrefer() { return prefer_; }
        public Option setPrefer(int value) { hasPrefer = true; prefer_ = value; return this; }

        /**
         * Starts as the shared immutable empty list. getEndList returns this live reference, so
         * adding through it before the first addEnd throws UnsupportedOperationException, and
         * after that it exposes the internal ArrayList directly.
         */
        private List<End> end_ = Collections.emptyList();
        public List<End> getEndList() { return end_; }
        public int getEndCount() { return end_.size(); }
        public End getEnd(int index) { return end_.get(index); }
        public Option addEnd(End value) {
            // The first add swaps the immutable empty list for a private ArrayList, and later adds
            // reuse it. Insertion order is kept, and it is the order in which writeTo emits
            // entries and mergeFrom reads them.
            if (end_.isEmpty()) end_ = new ArrayList<End>();
            end_.add(value);
            return this;
        }

        private boolean hasEndName;
        private String endName_ = "";
        public boolean hasEndName() { return hasEndName; }
        public String getEndName() { return endName_; }
        public Option setEndName(String value) { hasEndName = true; endName_ = value; return this; }

        private boolean hasStartName;
        private String startName_ = "";
        public boolean hasStartName() { return hasStartName; }
        public String getStartName() { return startName_; }
        public Option setStartName(String value) { hasStartName = true; startName_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Int32 fields are varints. A negative prefer is sign-extended and costs 10 bytes plus
            // the tag, while a value from 0 to 127 costs 1 byte plus the tag.
            if (hasPrefer) output.writeInt32(1, prefer_);
            // Each End is written as its own field-2 entry rather than packed, so a list of three
            // entries yields three tagged, length-prefixed records.
            for (End element : end_) output.writeMessage(2, element);
            if (hasEndName) output.writeString(3, endName_);
            if (hasStartName) output.writeString(4, startName_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // For example, prefer 300 needs a two-byte varint, so this adds 1 + 2 = 3.
            if (hasPrefer) size += CodedOutputStreamMicro.computeInt32Size(1, prefer_);
            for (End element : end_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
            // String size is the tag, plus the length varint, plus the UTF-8 byte count; endName
            // "abc" adds 1 + 1 + 3 = 5.
            if (hasEndName) size += CodedOutputStreamMicro.computeStringSize(3, endName_);
            if (hasStartName) size += CodedOutputStreamMicro.computeStringSize(4, startName_);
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
                    // Tag 8 is field 1 as a varint; a repeated occurrence overwrites the earlier
                    // value.
                    case 8: setPrefer(input.readInt32()); break;
                    // Tag 18 is field 2, length-delimited. Each occurrence decodes into a new End
                    // appended to the list, so entries accumulate instead of replacing one
                    // another.
                    case 18: { End value = new End(); input.readMessage(value); addEnd(value); break; }
                    // Tags 26 and 34 carry fields 3 and 4 as length-delimited UTF-8 strings.
                    case 26: setEndName(input.readString()); break;
                    case 34: setStartName(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * End holds a repeated int list and two strings. When reading, the int list accepts both
         * the one-value-per-tag encoding and the packed encoding, but writeTo always emits the
         * unpacked form.
         */
        public static final class End extends MessageMicro {

            /**
             * Stored as boxed Integers; getSpt unboxes them, and addSpt takes a primitive, so no
             * null can enter through it.
             */
            private List<Integer> spt_ = Collections.emptyList();
            public List<Integer> getSptList() { return spt_; }
            public int getSptCount() { return spt_.size(); }
            public int getSpt(int index) { return spt_.get(index); }
            /**
             * Appends in call order and keeps duplicates; the first call replaces the immutable
             * empty list so that the add can succeed.
             */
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
                // Emits one field-1 varint per element, in list order; an empty list writes
                // nothing.
                for (Integer element : spt_) output.writeInt32(1, element);
                if (hasUid) output.writeString(2, uid_);
                if (hasWd) output.writeString(3, wd_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                // For example, spt [5, 300] adds (1 + 1) + (1 + 2) = 5 bytes.
                for (Integer element : spt_) size += CodedOutputStreamMicro.computeInt32Size(1, element);
                if (hasUid) size += CodedOutputStreamMicro.computeStringSize(2, uid_);
                if (hasWd) size += CodedOutputStreamMicro.computeStringSize(3, wd_);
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
                        // Tag 8 is a single unpacked value of field 1, appended to the list.
                        case 8: addSpt(input.readInt32()); break;
                        // Tag 10 is the same field 1 with wire type 2, the packed form: a
                        // byte-length varint followed by concatenated varints. pushLimit caps
                        // reading at that length and returns the outer limit for later restoring.
                        // For bytes 0A 02 05 07 the length is 2, the loop reads 5 then 7, and then
                        // the limit is reached.
                        case 10: {
                            int limit = input.pushLimit(input.readRawVarint32());
                            while (input.getBytesUntilLimit() > 0) addSpt(input.readInt32());
                            // The outer limit must be restored before the next tag is read;
                            // without this step the stream would treat the end of the packed block
                            // as the end of the whole message.
                            input.popLimit(limit);
                            break;
                        }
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

    public static final class Content extends MessageMicro {

        /**
         * Content's five repeated fields each start as the shared immutable empty list. They are
         * written and parsed as fields 1 to 5 in this order: routes, accident infos, steps, stepts
         * and traffics.
         */
        private List<Routes> routes_ = Collections.emptyList();
        public List<Routes> getRoutesList() { return routes_; }
        public int getRoutesCount() { return routes_.size(); }
        public Routes getRoutes(int index) { return routes_.get(index); }
        /**
         * Uses the same lazy-list pattern as the others: the first add replaces the immutable list
         * with an ArrayList, so the list from getRoutesList must not be changed before that.
         */
        public Content addRoutes(Routes value) {
            if (routes_.isEmpty()) routes_ = new ArrayList<Routes>();
            routes_.add(value);
            return this;
        }

        private List<AcciInfos> acciInfos_ = Collections.emptyList();
        public List<AcciInfos> getAcciInfosList() { return acciInfos_; }
        public int getAcciInfosCount() { return acciInfos_.size(); }
        public AcciInfos getAcciInfos(int index) { return acciInfos_.get(index); }
        public Content addAcciInfos(AcciInfos value) {
            if (acciInfos_.isEmpty()) acciInfos_ = new ArrayList<AcciInfos>();
            acciInfos_.add(value);
            return this;
        }

        private List<Steps> steps_ = Collections.emptyList();
        public List<Steps> getStepsList() { return steps_; }
        public int getStepsCount() { return steps_.size(); }
        public Steps getSteps(int index) { return steps_.get(index); }
        public Content addSteps(Steps value) {
            if (steps_.isEmpty()) steps_ = new ArrayList<Steps>();
            steps_.add(value);
            return this;
        }

        private List<Stepts> stepts_ = Collections.emptyList();
        public List<Stepts> getSteptsList() { return stepts_; }
        public int getSteptsCount() { return stepts_.size(); }
        public Stepts getStepts(int index) { return stepts_.get(index); }
        public Content addStepts(Stepts value) {
            if (stepts_.isEmpty()) stepts_ = new ArrayList<Stepts>();
            stepts_.add(value);
            return this;
        }
        /**
         * Resetting to the shared empty list drops all entries, and the next addStepts allocates a
         * fresh ArrayList. Any list a caller got earlier from getSteptsList is left untouched.
         */
        public Content clearStepts() { stepts_ = Collections.emptyList(); return this; }

        private List<Traffics> traffics_ = Collections.emptyList();
        public List<Traffics> getTrafficsList() { return traffics_; }
        public int getTrafficsCount() { return traffics_.size(); }
        public Traffics getTraffics(int index) { return traffics_.get(index); }
        public Content addTraffics(Traffics value) {
            if (traffics_.isEmpty()) traffics_ = new ArrayList<Traffics>();
            traffics_.add(value);
            return this;
        }
        /**
         * Resets traffics the same way clearStepts resets stepts; afterwards, traffic entries
         * contribute nothing to writeTo or getSerializedSize.
         */
        public Content clearTraffics() { traffics_ = Collections.emptyList(); return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Repeated fields are written grouped by field number. Entries added in interleaved
            // order across the lists therefore come back grouped, with each list keeping its own
            // order.
            for (Routes element : routes_) output.writeMessage(1, element);
            for (AcciInfos element : acciInfos_) output.writeMessage(2, element);
            for (Steps element : steps_) output.writeMessage(3, element);
            for (Stepts element : stepts_) output.writeMessage(4, element);
            for (Traffics element : traffics_) output.writeMessage(5, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Routes element : routes_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
            for (AcciInfos element : acciInfos_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
            for (Steps element : steps_) size += CodedOutputStreamMicro.computeMessageSize(3, element);
            for (Stepts element : stepts_) size += CodedOutputStreamMicro.computeMessageSize(4, element);
            for (Traffics element : traffics_) size += CodedOutputStreamMicro.computeMessageSize(5, element);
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
                    // Tags 10, 18, 26, 34 and 42 are fields 1 through 5, all length-delimited.
                    // Each occurrence decodes one nested message through readMessage, which bounds
                    // reading to that message's length, and appends it to its list.
                    case 10: { Routes value = new Routes(); input.readMessage(value); addRoutes(value); break; }
                    case 18: { AcciInfos value = new AcciInfos(); input.readMessage(value); addAcciInfos(value); break; }
                    case 26: { Steps value = new Steps(); input.readMessage(value); addSteps(value); break; }
                    // Stepts has no known fields, so its body is read and skipped entirely. The
                    // entry still counts toward getSteptsCount and is written back as a 2-byte
                    // entry (tag plus zero length), because skipped content is not kept.
                    case 34: { Stepts value = new Stepts(); input.readMessage(value); addStepts(value); break; }
                    case 42: { Traffics value = new Traffics(); input.readMessage(value); addTraffics(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Accident info entry carrying one optional text field, tips, as field 1.
         */
        public static final class AcciInfos extends MessageMicro {

            private boolean hasTips;
            private String tips_ = "";
            public boolean hasTips() { return hasTips; }
            public String getTips() { return tips_; }
            public AcciInfos setTips(String value) { hasTips = true; tips_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTips) output.writeString(1, tips_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                // Adds nothing when tips was never set, so a default AcciInfos has size 0 and
                // appears inside Content as a bare tag plus zero length.
                if (hasTips) size += CodedOutputStreamMicro.computeStringSize(1, tips_);
                cachedSize = size;
                return size;
            }

            @Override
            public AcciInfos mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setTips(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Content-level step made of a repeated int path and an instruction string. It shares the
         * simple name Steps with the leg-level class below, but the two are distinct types with
         * different fields.
         */
        public static final class Steps extends MessageMicro {

            private List<Integer> spath_ = Collections.emptyList();
            public List<Integer> getSpathList() { return spath_; }
            public int getSpathCount() { return spath_.size(); }
            public int getSpath(int index) { return spath_.get(index); }
            public Steps addSpath(int value) {
                if (spath_.isEmpty()) spath_ = new ArrayList<Integer>();
                spath_.add(value);
                return this;
            }

            private boolean hasInstructions;
            private String instructions_ = "";
            public boolean hasInstructions() { return hasInstructions; }
            public String getInstructions() { return instructions_; }
            public Steps setInstructions(String value) { hasInstructions = true; instructions_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Path values go out unpacked, one tagged varint each, before the instruction
                // string.
                for (Integer element : spath_) output.writeInt32(1, element);
                if (hasInstructions) output.writeString(2, instructions_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                for (Integer element : spath_) size += CodedOutputStreamMicro.computeInt32Size(1, element);
                if (hasInstructions) size += CodedOutputStreamMicro.computeStringSize(2, instructions_);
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
                        case 8: addSpath(input.readInt32()); break;
                        // Packed form of field 1, handled as in End: read the byte length, cap the
                        // stream at it, decode varints up to the cap, then restore the previous
                        // limit. Packed and unpacked occurrences all append to the same list in
                        // stream order.
                        case 10: {
                            int limit = input.pushLimit(input.readRawVarint32());
                            while (input.getBytesUntilLimit() > 0) addSpath(input.readInt32());
                            input.popLimit(limit);
                            break;
                        }
                        // Tag 18 is field 2, the instructions string; a later occurrence replaces
                        // the earlier text.
                        case 18: setInstructions(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Message with no declared fields: it always encodes to zero bytes, and parsing consumes
         * and discards every field it meets.
         */
        public static final class Stepts extends MessageMicro {

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
            }

            @Override
            public int getSerializedSize() {
                // Size is always 0, so each Stepts entry in Content costs 2 bytes: the field-4 tag
                // and a zero length.
                int size = 0;
                cachedSize = size;
                return size;
            }

            @Override
            public Stepts mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            // Every tag lands here; skipping it keeps the stream aligned so that
                            // Content can carry on after this entry.
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Traffic entry with a single optional digest string as field 1.
         */
        public static final class Traffics extends MessageMicro {

            private boolean hasDigest;
            private String digest_ = "";
            public boolean hasDigest() { return hasDigest; }
            public String getDigest() { return digest_; }
            public Traffics setDigest(String value) { hasDigest = true; digest_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDigest) output.writeString(1, digest_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                // For example, a 200-byte digest needs a two-byte length varint, so this adds 1 +
                // 2 + 200 = 203.
                if (hasDigest) size += CodedOutputStreamMicro.computeStringSize(1, digest_);
                cachedSize = size;
                return size;
            }

            @Override
            public Traffics mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // A repeated field 1 replaces the earlier digest.
                        case 10: setDigest(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Route message whose only field is a repeated list of Legs as field 1, each written as
         * its own length-delimited entry.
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

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (Legs element : legs_) output.writeMessage(1, element);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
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
                        // Each tag-10 occurrence decodes one Legs and appends it, so legs keep
                        // their stream order.
                        case 10: { Legs value = new Legs(); input.readMessage(value); addLegs(value); break; }
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }

            /**
             * Leg of a route: repeated Legs.Steps as field 1, plus two optional duration tables as
             * fields 2 and 3 that share one layout but are separate classes.
             */
            public static final class Legs extends MessageMicro {

                /**
                 * Inside Legs, the name Steps resolves to the nested Legs.Steps, which shadows
                 * Content.Steps; this list therefore holds path-only steps with no instructions.
                 */
                private List<Steps> steps_ = Collections.emptyList();
                public List<Steps> getStepsList() { return steps_; }
                public int getStepsCount() { return steps_.size(); }
                public Steps getSteps(int index) { return steps_.get(index); }
                public Legs addSteps(Steps value) {
                    if (steps_.isEmpty()) steps_ = new ArrayList<Steps>();
                    steps_.add(value);
                    return this;
                }

                /**
                 * Presence flag for field 2; getDurationInfo returns null until a value is set or
                 * parsed.
                 */
                private boolean hasDurationInfo;
                private DurationInfo durationInfo_ = null;
                public boolean hasDurationInfo() { return hasDurationInfo; }
                public DurationInfo getDurationInfo() { return durationInfo_; }
                public Legs setDurationInfo(DurationInfo value) { hasDurationInfo = true; durationInfo_ = value; return this; }

                private boolean hasDurationWholeday;
                private DurationWholeday durationWholeday_ = null;
                public boolean hasDurationWholeday() { return hasDurationWholeday; }
                public DurationWholeday getDurationWholeday() { return durationWholeday_; }
                /**
                 * Stores the reference without copying; hasDurationWholeday stays true afterwards
                 * because nothing clears it.
                 */
                public Legs setDurationWholeday(DurationWholeday value) { hasDurationWholeday = true; durationWholeday_ = value; return this; }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    // Fields are emitted as steps, then duration info, then whole-day duration,
                    // matching field numbers 1, 2 and 3.
                    for (Steps element : steps_) output.writeMessage(1, element);
                    if (hasDurationInfo) output.writeMessage(2, durationInfo_);
                    if (hasDurationWholeday) output.writeMessage(3, durationWholeday_);
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    for (Steps element : steps_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
                    if (hasDurationInfo) size += CodedOutputStreamMicro.computeMessageSize(2, durationInfo_);
                    if (hasDurationWholeday) size += CodedOutputStreamMicro.computeMessageSize(3, durationWholeday_);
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
                            // Here new Steps() also builds a Legs.Steps, so a field-2 string
                            // inside such a step goes to that class's unknown-field handler and is
                            // dropped rather than kept.
                            case 10: { Steps value = new Steps(); input.readMessage(value); addSteps(value); break; }
                            // A second field-2 entry replaces the first DurationInfo instead of
                            // merging into it; the same holds for field 3 below.
                            case 18: { DurationInfo value = new DurationInfo(); input.readMessage(value); setDurationInfo(value); break; }
                            case 26: { DurationWholeday value = new DurationWholeday(); input.readMessage(value); setDurationWholeday(value); break; }
                            default:
                                if (!parseUnknownField(input, tag)) return this;
                                break;
                        }
                    }
                }

                /**
                 * Leg-level step holding only a repeated int path as field 1; writeTo emits it
                 * unpacked, while mergeFrom accepts both encodings.
                 */
                public static final class Steps extends MessageMicro {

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
                        for (Integer element : spath_) output.writeInt32(1, element);
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        // For example, spath [1, 2, 3] adds 3 × (1 + 1) = 6 bytes.
                        for (Integer element : spath_) size += CodedOutputStreamMicro.computeInt32Size(1, element);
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
                                case 8: addSpath(input.readInt32()); break;
                                case 10: {
                                    // Packed path values: the length varint bounds the loop, and
                                    // popLimit restores the enclosing leg's limit before the next
                                    // tag is read.
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    while (input.getBytesUntilLimit() > 0) addSpath(input.readInt32());
                                    input.popLimit(limit);
                                    break;
                                }
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }
                }

                /**
                 * Duration table made of repeated Infos entries (field 1), an int interval (field
                 * 2) and a timestamp string (field 3).
                 */
                public static final class DurationInfo extends MessageMicro {

                    /**
                     * Entries keep stream order; nothing here sorts them or checks their index
                     * fields against their positions in the list.
                     */
                    private List<Infos> infos_ = Collections.emptyList();
                    public List<Infos> getInfosList() { return infos_; }
                    public int getInfosCount() { return infos_.size(); }
                    public Infos getInfos(int index) { return infos_.get(index); }
                    public DurationInfo addInfos(Infos value) {
                        if (infos_.isEmpty()) infos_ = new ArrayList<Infos>();
                        infos_.add(value);
                        return this;
                    }

                    /**
                     * Interval defaults to 0, and hasInterval tells an explicit 0 apart from an
                     * unset value; only a set value is written.
                     */
                    private boolean hasInterval;
                    private int interval_ = 0;
                    public boolean hasInterval() { return hasInterval; }
                    public int getInterval() { return interval_; }
                    public DurationInfo setInterval(int value) { hasInterval = true; interval_ = value; return this; }

                    private boolean hasTimestamp;
                    private String timestamp_ = "";
                    public boolean hasTimestamp() { return hasTimestamp; }
                    public String getTimestamp() { return timestamp_; }
                    public DurationInfo setTimestamp(String value) { hasTimestamp = true; timestamp_ = value; return this; }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        for (Infos element : infos_) output.writeMessage(1, element);
                        // Interval is written after all Infos entries even if it was set first,
                        // because writeTo orders by field number.
                        if (hasInterval) output.writeInt32(2, interval_);
                        if (hasTimestamp) output.writeString(3, timestamp_);
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        for (Infos element : infos_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
                        // A negative interval is sign-extended to a 10-byte varint, so this adds
                        // 11 for any value below zero.
                        if (hasInterval) size += CodedOutputStreamMicro.computeInt32Size(2, interval_);
                        if (hasTimestamp) size += CodedOutputStreamMicro.computeStringSize(3, timestamp_);
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public DurationInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: { Infos value = new Infos(); input.readMessage(value); addInfos(value); break; }
                                // Tag 16 is field 2 as a varint and tag 26 is field 3 as a string;
                                // a repeated occurrence overwrites the earlier value.
                                case 16: setInterval(input.readInt32()); break;
                                case 26: setTimestamp(input.readString()); break;
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }

                    /**
                     * One duration entry with two optional ints, duration as field 1 and index as
                     * field 2, both varints.
                     */
                    public static final class Infos extends MessageMicro {

                        private boolean hasDuration;
                        private int duration_ = 0;
                        public boolean hasDuration() { return hasDuration; }
                        public int getDuration() { return duration_; }
                        public Infos setDuration(int value) { hasDuration = true; duration_ = value; return this; }

                        private boolean hasIndex;
                        private int index_ = 0;
                        public boolean hasIndex() { return hasIndex; }
                        public int getIndex() { return index_; }
                        public Infos setIndex(int value) { hasIndex = true; index_ = value; return this; }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            // Each int is written only when its has-flag is set, so an entry with
                            // just an index omits duration entirely.
                            if (hasDuration) output.writeInt32(1, duration_);
                            if (hasIndex) output.writeInt32(2, index_);
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            // For example, duration 600 and index 2 give (1 + 2) + (1 + 1) = 5
                            // bytes.
                            if (hasDuration) size += CodedOutputStreamMicro.computeInt32Size(1, duration_);
                            if (hasIndex) size += CodedOutputStreamMicro.computeInt32Size(2, index_);
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public Infos mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    // Tags 8 and 16 are fields 1 and 2 as varints; readInt32 keeps
                                    // the low 32 bits of the decoded value.
                                    case 8: setDuration(input.readInt32()); break;
                                    case 16: setIndex(input.readInt32()); break;
                                    default:
                                        if (!parseUnknownField(input, tag)) return this;
                                        break;
                                }
                            }
                        }
                    }
                }

                /**
                 * Has the same layout and field numbers as DurationInfo but is a separate type
                 * stored as field 3 of Legs; bytes valid for one parse the same way as the other.
                 */
                public static final class DurationWholeday extends MessageMicro {

                    private List<Infos> infos_ = Collections.emptyList();
                    public List<Infos> getInfosList() { return infos_; }
                    public int getInfosCount() { return infos_.size(); }
                    public Infos getInfos(int index) { return infos_.get(index); }
                    /**
                     * The first add replaces the immutable empty list, as elsewhere; until then,
                     * the list from getInfosList must be treated as read-only.
                     */
                    public DurationWholeday addInfos(Infos value) {
                        if (infos_.isEmpty()) infos_ = new ArrayList<Infos>();
                        infos_.add(value);
                        return this;
                    }

                    private boolean hasInterval;
                    private int interval_ = 0;
                    public boolean hasInterval() { return hasInterval; }
                    public int getInterval() { return interval_; }
                    public DurationWholeday setInterval(int value) { hasInterval = true; interval_ = value; return this; }

                    private boolean hasTimestamp;
                    private String timestamp_ = "";
                    public boolean hasTimestamp() { return hasTimestamp; }
                    public String getTimestamp() { return timestamp_; }
                    public DurationWholeday setTimestamp(String value) { hasTimestamp = true; timestamp_ = value; return this; }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        // Written in field order: entries, then interval, then timestamp.
                        for (Infos element : infos_) output.writeMessage(1, element);
                        if (hasInterval) output.writeInt32(2, interval_);
                        if (hasTimestamp) output.writeString(3, timestamp_);
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        for (Infos element : infos_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
                        if (hasInterval) size += CodedOutputStreamMicro.computeInt32Size(2, interval_);
                        // For example, a 19-character ASCII timestamp adds 1 + 1 + 19 = 21 bytes.
                        if (hasTimestamp) size += CodedOutputStreamMicro.computeStringSize(3, timestamp_);
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public DurationWholeday mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: { Infos value = new Infos(); input.readMessage(value); addInfos(value); break; }
                                // Interval mirrors DurationInfo: it arrives as tag 16 and is
                                // written back as a field-2 varint.
                                case 16: setInterval(input.readInt32()); break;
                                case 26: setTimestamp(input.readString()); break;
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }

                    /**
                     * This Infos, nested in DurationWholeday, is a distinct class from
                     * DurationInfo.Infos with identical fields, so entries cannot be moved between
                     * the two tables without copying their values.
                     */
                    public static final class Infos extends MessageMicro {

                        private boolean hasDuration;
                        private int duration_ = 0;
                        public boolean hasDuration() { return hasDuration; }
                        public int getDuration() { return duration_; }
                        public Infos setDuration(int value) { hasDuration = true; duration_ = value; return this; }

                        private boolean hasIndex;
                        private int index_ = 0;
                        public boolean hasIndex() { return hasIndex; }
                        public int getIndex() { return index_; }
                        public Infos setIndex(int value) { hasIndex = true; index_ = value; return this; }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            // Duration always precedes index in the output, whatever order the
                            // setters were called in.
                            if (hasDuration) output.writeInt32(1, duration_);
                            if (hasIndex) output.writeInt32(2, index_);
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            // Unset fields add nothing, so a default Infos has size 0 and is
                            // written into the table as a tag with a zero length.
                            if (hasDuration) size += CodedOutputStreamMicro.computeInt32Size(1, duration_);
                            if (hasIndex) size += CodedOutputStreamMicro.computeInt32Size(2, index_);
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public Infos mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    // A repeated duration or index tag overwrites the earlier
                                    // value; unknown tags go to the skip handler below.
                                    case 8: setDuration(input.readInt32()); break;
                                    case 16: setIndex(input.readInt32()); break;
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
}
