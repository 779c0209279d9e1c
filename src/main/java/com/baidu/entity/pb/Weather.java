/*
 * Protobuf micro message with one optional nested field, Contents, which carries a name, a picture
 * string, an integer pm25, a pm25 text and a temperature string. Each field pairs a value with a
 * has-flag that only its setter sets. writeTo and getSerializedSize emit only fields whose flag is
 * set, so an unset field and one set to its default differ on the wire. Parsing runs mergeFrom,
 * which reads tags until the input ends and sends each known field number to its setter.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;

public final class Weather extends MessageMicro {

    private boolean hasContents;
    private Contents contents_ = null;
    public boolean hasContents() { return hasContents; }
    public Contents getContents() { return contents_; }
    public Weather setContents(Contents value) { hasContents = true; contents_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasContents) output.writeMessage(1, contents_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasContents) size += CodedOutputStreamMicro.computeMessageSize(1, contents_);
        // Records the result in the inherited cachedSize, which the library reads back as the
        // length prefix when this message is written nested in another.
        cachedSize = size;
        return size;
    }

    @Override
    public Weather mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (1<<3|2). A fresh Contents is parsed for each
                // occurrence, so a second field 1 replaces the first instead of merging into it.
                case 10: { Contents value = new Contents(); input.readMessage(value); setContents(value); break; }
                default:
                    // Unknown fields are skipped; a false result ends this message where it
                    // stands, as at an end-group tag.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static Weather parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The inherited mergeFrom(byte[]) returns MessageMicro, hence the cast; malformed bytes
        // raise InvalidProtocolBufferMicroException.
        return (Weather) new Weather().mergeFrom(data);
    }

    public static final class Contents extends MessageMicro {

        private boolean hasCname;
        private String cname_ = "";
        public boolean hasCname() { return hasCname; }
        public String getCname() { return cname_; }
        public Contents setCname(String value) { hasCname = true; cname_ = value; return this; }

        private boolean hasPic0;
        private String pic0_ = "";
        public boolean hasPic0() { return hasPic0; }
        public String getPic0() { return pic0_; }
        public Contents setPic0(String value) { hasPic0 = true; pic0_ = value; return this; }

        private boolean hasPm25;
        private int pm25_ = 0;
        public boolean hasPm25() { return hasPm25; }
        public int getPm25() { return pm25_; }
        public Contents setPm25(int value) { hasPm25 = true; pm25_ = value; return this; }

        private boolean hasPm25T;
        private String pm25T_ = "";
        public boolean hasPm25T() { return hasPm25T; }
        public String getPm25T() { return pm25T_; }
        public Contents setPm25T(String value) { hasPm25T = true; pm25T_ = value; return this; }

        private boolean hasTemp0;
        private String temp0_ = "";
        public boolean hasTemp0() { return hasTemp0; }
        public String getTemp0() { return temp0_; }
        public Contents setTemp0(String value) { hasTemp0 = true; temp0_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasCname) output.writeString(1, cname_);
            if (hasPic0) output.writeString(2, pic0_);
            // pm25 is written as a varint: 75 costs one tag byte plus one value byte, while a
            // negative value takes ten value bytes.
            if (hasPm25) output.writeInt32(3, pm25_);
            if (hasPm25T) output.writeString(4, pm25T_);
            if (hasTemp0) output.writeString(5, temp0_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasCname) size += CodedOutputStreamMicro.computeStringSize(1, cname_);
            if (hasPic0) size += CodedOutputStreamMicro.computeStringSize(2, pic0_);
            if (hasPm25) size += CodedOutputStreamMicro.computeInt32Size(3, pm25_);
            if (hasPm25T) size += CodedOutputStreamMicro.computeStringSize(4, pm25T_);
            if (hasTemp0) size += CodedOutputStreamMicro.computeStringSize(5, temp0_);
            cachedSize = size;
            return size;
        }

        @Override
        public Contents mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setCname(input.readString()); break;
                    // A tag is the field number shifted left 3 plus the wire type: 18, 34 and 42
                    // are the strings of fields 2, 4 and 5 (type 2), and 24 is field 3 as a varint
                    // (3<<3|0).
                    case 18: setPic0(input.readString()); break;
                    case 24: setPm25(input.readInt32()); break;
                    case 34: setPm25T(input.readString()); break;
                    case 42: setTemp0(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
