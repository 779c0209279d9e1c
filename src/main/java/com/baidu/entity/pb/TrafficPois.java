/*
 * Holds an optional ifNav integer and five repeated lists: start, end and through Points, plus
 * start and end CityResult.Content entries. The nested Points class carries four optional strings:
 * name, addr, uid and geo. parseFrom feeds bytes into mergeFrom, which routes each tag to a setter
 * or an add method. writeTo and getSerializedSize walk the same fields with the same numbers 1 to
 * 6, so the counted size matches the bytes written.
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

public final class TrafficPois extends MessageMicro {

    private boolean hasIfNav;
    /**
     * Defaults to 0 with hasIfNav false. Only setIfNav or a parsed tag 8 causes it to be written,
     * so an explicit 0 is still sent.
     */
    private int ifNav_ = 0;
    public boolean hasIfNav() { return hasIfNav; }
    public int getIfNav() { return ifNav_; }
    public TrafficPois setIfNav(int value) { hasIfNav = true; ifNav_ = value; return this; }

    /**
     * All five lists follow the same rule. The getter returns the live list, which stays immutable
     * until the first add, so additions must go through addStartPoints and its peers.
     */
    private List<Points> startPoints_ = Collections.emptyList();
    public List<Points> getStartPointsList() { return startPoints_; }
    public int getStartPointsCount() { return startPoints_.size(); }
    public Points getStartPoints(int index) { return startPoints_.get(index); }
    public TrafficPois addStartPoints(Points value) {
        if (startPoints_.isEmpty()) startPoints_ = new ArrayList<Points>();
        startPoints_.add(value);
        return this;
    }

    private List<Points> endPoints_ = Collections.emptyList();
    public List<Points> getEndPointsList() { return endPoints_; }
    public int getEndPointsCount() { return endPoints_.size(); }
    public Points getEndPoints(int index) { return endPoints_.get(index); }
    public TrafficPois addEndPoints(Points value) {
        if (endPoints_.isEmpty()) endPoints_ = new ArrayList<Points>();
        endPoints_.add(value);
        return this;
    }

    private List<Points> throughPoints_ = Collections.emptyList();
    public List<Points> getThroughPointsList() { return throughPoints_; }
    public int getThroughPointsCount() { return throughPoints_.size(); }
    public Points getThroughPoints(int index) { return throughPoints_.get(index); }
    public TrafficPois addThroughPoints(Points value) {
        if (throughPoints_.isEmpty()) throughPoints_ = new ArrayList<Points>();
        throughPoints_.add(value);
        return this;
    }

    private List<CityResult.Content> startCitys_ = Collections.emptyList();
    public List<CityResult.Content> getStartCitysList() { return startCitys_; }
    public int getStartCitysCount() { return startCitys_.size(); }
    public CityResult.Content getStartCitys(int index) { return startCitys_.get(index); }
    public TrafficPois addStartCitys(CityResult.Content value) {
        if (startCitys_.isEmpty()) startCitys_ = new ArrayList<CityResult.Content>();
        startCitys_.add(value);
        return this;
    }

    private List<CityResult.Content> endCitys_ = Collections.emptyList();
    public List<CityResult.Content> getEndCitysList() { return endCitys_; }
    public int getEndCitysCount() { return endCitys_.size(); }
    public CityResult.Content getEndCitys(int index) { return endCitys_.get(index); }
    public TrafficPois addEndCitys(CityResult.Content value) {
        if (endCitys_.isEmpty()) endCitys_ = new ArrayList<CityResult.Content>();
        endCitys_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // An int32 is written as a varint, and a negative value is sign-extended to ten bytes. So
        // an ifNav of -1 costs 11 bytes including its tag, while 1 costs 2.
        if (hasIfNav) output.writeInt32(1, ifNav_);
        // Each element becomes its own length-delimited entry in list order. Start, end and
        // through points share the Points type and are told apart only by field numbers 2, 3 and
        // 4.
        for (Points element : startPoints_) output.writeMessage(2, element);
        for (Points element : endPoints_) output.writeMessage(3, element);
        for (Points element : throughPoints_) output.writeMessage(4, element);
        for (CityResult.Content element : startCitys_) output.writeMessage(5, element);
        for (CityResult.Content element : endCitys_) output.writeMessage(6, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasIfNav) size += CodedOutputStreamMicro.computeInt32Size(1, ifNav_);
        for (Points element : startPoints_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
        for (Points element : endPoints_) size += CodedOutputStreamMicro.computeMessageSize(3, element);
        for (Points element : throughPoints_) size += CodedOutputStreamMicro.computeMessageSize(4, element);
        for (CityResult.Content element : startCitys_) size += CodedOutputStreamMicro.computeMessageSize(5, element);
        for (CityResult.Content element : endCitys_) size += CodedOutputStreamMicro.computeMessageSize(6, element);
        // This total must match writeTo byte for byte, because a parent that embeds this message
        // uses it as the length prefix.
        cachedSize = size;
        return size;
    }

    @Override
    public TrafficPois mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 as a varint (1 times 8 plus 0). Tags 18 to 50 are fields 2 to 6
                // as length-delimited messages (field number times 8 plus 2).
                case 8: setIfNav(input.readInt32()); break;
                // Each nested value is a fresh instance filled from exactly its length-prefixed
                // bytes and then appended, so repeated merges accumulate entries instead of
                // replacing them.
                case 18: { Points value = new Points(); input.readMessage(value); addStartPoints(value); break; }
                case 26: { Points value = new Points(); input.readMessage(value); addEndPoints(value); break; }
                case 34: { Points value = new Points(); input.readMessage(value); addThroughPoints(value); break; }
                case 42: { CityResult.Content value = new CityResult.Content(); input.readMessage(value); addStartCitys(value); break; }
                case 50: { CityResult.Content value = new CityResult.Content(); input.readMessage(value); addEndCitys(value); break; }
                default:
                    // The base class skips unknown tags; a false return stops reading this
                    // message.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * Malformed input raises InvalidProtocolBufferMicroException. The cast narrows the base-type
     * result of the inherited byte-array mergeFrom.
     */
    public static TrafficPois parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrafficPois) new TrafficPois().mergeFrom(data);
    }

    /**
     * Points has no parseFrom of its own and is filled through mergeFrom, as the outer class does
     * for fields 2, 3 and 4. Its string fields use has flags, so values that are set but empty are
     * still written.
     */
    public static final class Points extends MessageMicro {

        private boolean hasName;
        private String name_ = "";
        public boolean hasName() { return hasName; }
        public String getName() { return name_; }
        public Points setName(String value) { hasName = true; name_ = value; return this; }

        private boolean hasAddr;
        private String addr_ = "";
        public boolean hasAddr() { return hasAddr; }
        public String getAddr() { return addr_; }
        public Points setAddr(String value) { hasAddr = true; addr_ = value; return this; }

        private boolean hasUid;
        private String uid_ = "";
        public boolean hasUid() { return hasUid; }
        public String getUid() { return uid_; }
        public Points setUid(String value) { hasUid = true; uid_ = value; return this; }

        private boolean hasGeo;
        private String geo_ = "";
        public boolean hasGeo() { return hasGeo; }
        public String getGeo() { return geo_; }
        public Points setGeo(String value) { hasGeo = true; geo_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Fields are written in order 1 to 4. getSerializedSize must test the same flags,
            // since the length prefix the parent writes depends on it.
            if (hasName) output.writeString(1, name_);
            if (hasAddr) output.writeString(2, addr_);
            if (hasUid) output.writeString(3, uid_);
            if (hasGeo) output.writeString(4, geo_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasName) size += CodedOutputStreamMicro.computeStringSize(1, name_);
            if (hasAddr) size += CodedOutputStreamMicro.computeStringSize(2, addr_);
            if (hasUid) size += CodedOutputStreamMicro.computeStringSize(3, uid_);
            if (hasGeo) size += CodedOutputStreamMicro.computeStringSize(4, geo_);
            cachedSize = size;
            return size;
        }

        @Override
        public Points mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10, 18, 26 and 34 are fields 1 to 4, each a length-delimited string. A
                    // later duplicate replaces the earlier value.
                    case 10: setName(input.readString()); break;
                    case 18: setAddr(input.readString()); break;
                    case 26: setUid(input.readString()); break;
                    case 34: setGeo(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
