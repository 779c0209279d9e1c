/*
 * Models a protocol-buffer micro message that is a repeated list of Content records. Each Content
 * holds an optional label and an int32 return code, plus an optional Route with two int32 values
 * and an optional Traffic with two repeated int32 lists. Parsing starts at parseFrom and descends
 * through nested mergeFrom loops. readMessage bounds each nested record by its length prefix.
 * Serialization mirrors this: getSerializedSize and writeTo at each level visit the same fields in
 * the same order. Traffic alone accepts both packed and unpacked list encodings on input, but
 * always writes the unpacked form.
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
 * Root record holding only a repeated Content list under field 1.
 */
public final class Mrtl extends MessageMicro {

    /**
     * Begins as the shared immutable empty list; getContentList returns this live list, so callers
     * must add through addContent, not through the returned list while it is empty.
     */
    private List<Content> content_ = Collections.emptyList();
    public List<Content> getContentList() { return content_; }
    public int getContentCount() { return content_.size(); }
    public Content getContent(int index) { return content_.get(index); }
    public Mrtl addContent(Content value) {
        // Replaces the immutable empty list with an ArrayList on the first add; later adds reuse
        // it.
        if (content_.isEmpty()) content_ = new ArrayList<Content>();
        content_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Each Content is a separate length-prefixed field-1 record, written in list order;
        // getSerializedSize must sum the same records.
        for (Content element : content_) output.writeMessage(1, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Content element : content_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
        // Stored in the inherited cachedSize so the total can be reused.
        cachedSize = size;
        return size;
    }

    @Override
    public Mrtl mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Each tag-10 record is parsed into a fresh Content and appended, so list order
                // follows wire order, and merging into an existing Mrtl extends the list.
                case 10: { Content value = new Content(); input.readMessage(value); addContent(value); break; }
                default:
                    // Unrecognized tags are skipped by the base class; a false return stops
                    // parsing with the fields read so far.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * The cast is needed because the inherited byte-array mergeFrom returns MessageMicro;
     * malformed bytes raise InvalidProtocolBufferMicroException.
     */
    public static Mrtl parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Mrtl) new Mrtl().mergeFrom(data);
    }

    /**
     * One entry: optional label string (field 1), int32 return code (field 2), nested Route (field
     * 3) and nested Traffic (field 4).
     */
    public static final class Content extends MessageMicro {

        private boolean hasLabel;
        private String label_ = "";
        public boolean hasLabel() { return hasLabel; }
        public String getLabel() { return label_; }
        public Content setLabel(String value) { hasLabel = true; label_ = value; return this; }

        private boolean hasRetCode;
        private int retCode_ = 0;
        public boolean hasRetCode() { return hasRetCode; }
        public int getRetCode() { return retCode_; }
        public Content setRetCode(int value) { hasRetCode = true; retCode_ = value; return this; }

        private boolean hasRoute;
        private Route route_ = null;
        public boolean hasRoute() { return hasRoute; }
        public Route getRoute() { return route_; }
        /**
         * Replaces the whole Route; input with two field-3 records keeps only the last one, with
         * no field-by-field merge.
         */
        public Content setRoute(Route value) { hasRoute = true; route_ = value; return this; }

        private boolean hasTraffic;
        private Traffic traffic_ = null;
        public boolean hasTraffic() { return hasTraffic; }
        public Traffic getTraffic() { return traffic_; }
        public Content setTraffic(Traffic value) { hasTraffic = true; traffic_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLabel) output.writeString(1, label_);
            // A negative retCode is sign-extended to ten varint bytes, so with its tag it costs 11
            // bytes.
            if (hasRetCode) output.writeInt32(2, retCode_);
            if (hasRoute) output.writeMessage(3, route_);
            if (hasTraffic) output.writeMessage(4, traffic_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLabel) size += CodedOutputStreamMicro.computeStringSize(1, label_);
            if (hasRetCode) size += CodedOutputStreamMicro.computeInt32Size(2, retCode_);
            if (hasRoute) size += CodedOutputStreamMicro.computeMessageSize(3, route_);
            if (hasTraffic) size += CodedOutputStreamMicro.computeMessageSize(4, traffic_);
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
                    case 10: setLabel(input.readString()); break;
                    // Tag 16 is field 2 as a varint.
                    case 16: setRetCode(input.readInt32()); break;
                    // Tags 26 and 34 are fields 3 and 4 with wire type 2; each nested record gets
                    // its own fresh object before being set.
                    case 26: { Route value = new Route(); input.readMessage(value); setRoute(value); break; }
                    case 34: { Traffic value = new Traffic(); input.readMessage(value); setTraffic(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Two optional int32 values, fields 1 and 2.
         */
        public static final class Route extends MessageMicro {

            private boolean hasDistance;
            private int distance_ = 0;
            public boolean hasDistance() { return hasDistance; }
            public int getDistance() { return distance_; }
            public Route setDistance(int value) { hasDistance = true; distance_ = value; return this; }

            private boolean hasDuration;
            private int duration_ = 0;
            public boolean hasDuration() { return hasDuration; }
            public int getDuration() { return duration_; }
            public Route setDuration(int value) { hasDuration = true; duration_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDistance) output.writeInt32(1, distance_);
                if (hasDuration) output.writeInt32(2, duration_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                // Each present value costs one tag byte plus its varint: a distance of 300 takes 1
                // + 2 = 3 bytes, and any negative value takes 1 + 10.
                if (hasDistance) size += CodedOutputStreamMicro.computeInt32Size(1, distance_);
                if (hasDuration) size += CodedOutputStreamMicro.computeInt32Size(2, duration_);
                cachedSize = size;
                return size;
            }

            @Override
            public Route mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: setDistance(input.readInt32()); break;
                        // Tag 8 and tag 16 are fields 1 and 2 as varints; a repeated occurrence
                        // overwrites.
                        case 16: setDuration(input.readInt32()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Two repeated int32 lists, length (field 1) and status (field 2); nothing here keeps
         * their counts equal or pairs them by index.
         */
        public static final class Traffic extends MessageMicro {

            /**
             * Begins as the immutable empty list and is swapped for an ArrayList by addLength;
             * status_ follows the same rule.
             */
            private List<Integer> length_ = Collections.emptyList();
            public List<Integer> getLengthList() { return length_; }
            public int getLengthCount() { return length_.size(); }
            /**
             * Unboxes the stored Integer at that index; an out-of-range index throws from
             * List.get.
             */
            public int getLength(int index) { return length_.get(index); }
            public Traffic addLength(int value) {
                if (length_.isEmpty()) length_ = new ArrayList<Integer>();
                length_.add(value);
                return this;
            }

            private List<Integer> status_ = Collections.emptyList();
            public List<Integer> getStatusList() { return status_; }
            public int getStatusCount() { return status_.size(); }
            public int getStatus(int index) { return status_.get(index); }
            public Traffic addStatus(int value) {
                if (status_.isEmpty()) status_ = new ArrayList<Integer>();
                status_.add(value);
                return this;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Written unpacked: every value gets its own tag, 8 for length and 16 for status,
                // though mergeFrom below also reads the packed form.
                for (Integer element : length_) output.writeInt32(1, element);
                for (Integer element : status_) output.writeInt32(2, element);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                // Each element is counted with its own one-byte tag, matching the unpacked form
                // writeTo emits.
                for (Integer element : length_) size += CodedOutputStreamMicro.computeInt32Size(1, element);
                for (Integer element : status_) size += CodedOutputStreamMicro.computeInt32Size(2, element);
                cachedSize = size;
                return size;
            }

            @Override
            public Traffic mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 8 is a single unpacked varint for field 1.
                        case 8: addLength(input.readInt32()); break;
                        // Tag 10 is field 1 with wire type 2, the packed form: a length prefix,
                        // then varints back to back. pushLimit bounds reading to that length and
                        // the loop reads until no bytes remain. For example, bytes 0A 02 05 07
                        // give length 2 and append 5, then 7.
                        case 10: {
                            int limit = input.pushLimit(input.readRawVarint32());
                            while (input.getBytesUntilLimit() > 0) addLength(input.readInt32());
                            // Restores the enclosing limit saved by pushLimit, so the remaining
                            // fields of this Traffic can still be read.
                            input.popLimit(limit);
                            break;
                        }
                        case 16: addStatus(input.readInt32()); break;
                        // Tag 18 handles packed status values (field 2) the same way.
                        case 18: {
                            int limit = input.pushLimit(input.readRawVarint32());
                            while (input.getBytesUntilLimit() > 0) addStatus(input.readInt32());
                            input.popLimit(limit);
                            break;
                        }
                        default:
                            // Unknown tags are skipped; a false return ends this nested parse.
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }
    }
}
