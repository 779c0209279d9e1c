/*
 * Models a four-level protocol-buffer tree. The root holds a list of Data at field 1, and each
 * Data holds a list of Details. Each Details has an optional string and an optional
 * ZhidahaoFollow, which carries strings, an int32 and a list of three-string Msgdata entries.
 * parseFrom starts at the root, and each level's mergeFrom creates a fresh child, lets it read its
 * length-delimited bytes, then appends or sets it. Writing mirrors this top-down in field-number
 * order, and getSerializedSize leaves a cachedSize at every level for writeMessage's length
 * prefixes, so sizes must be computed before writeTo.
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

public final class FavoriteInfo extends MessageMicro {

    /**
     * Shared immutable empty list until the first addData; adding through getDataList before then
     * throws UnsupportedOperationException.
     */
    private List<Data> data_ = Collections.emptyList();
    public List<Data> getDataList() { return data_; }
    public int getDataCount() { return data_.size(); }
    public Data getData(int index) { return data_.get(index); }
    public FavoriteInfo addData(Data value) {
        // Replaces the immutable initial list, or any empty list, with a fresh ArrayList before
        // the first add.
        if (data_.isEmpty()) data_ = new ArrayList<Data>();
        data_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Entries go out in list order, each as field 1 with its own length prefix.
        for (Data element : data_) output.writeMessage(1, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // Each entry contributes tag + length varint + its size, so two Data of 3 and 5 bytes give
        // (1+1+3) + (1+1+5) = 11.
        for (Data element : data_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
        cachedSize = size;
        return size;
    }

    @Override
    public FavoriteInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // A 0 tag marks the end of input and is the normal exit from the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited; entries are appended in wire order, so
                // their order survives a round trip.
                case 10: { Data value = new Data(); input.readMessage(value); addData(value); break; }
                default:
                    // Unknown fields are skipped; false from parseUnknownField signals an
                    // end-group tag and ends this message.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static FavoriteInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The cast narrows the base-typed result of the inherited byte-array mergeFrom; malformed
        // bytes throw InvalidProtocolBufferMicroException.
        return (FavoriteInfo) new FavoriteInfo().mergeFrom(data);
    }

    /**
     * Wraps a repeated Details list at field 1, with the same lazy list replacement as the root.
     */
    public static final class Data extends MessageMicro {

        private List<Details> details_ = Collections.emptyList();
        public List<Details> getDetailsList() { return details_; }
        public int getDetailsCount() { return details_.size(); }
        public Details getDetails(int index) { return details_.get(index); }
        public Data addDetails(Details value) {
            // Swaps the immutable empty list for an ArrayList on the first add; without this, add
            // would throw.
            if (details_.isEmpty()) details_ = new ArrayList<Details>();
            details_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Details element : details_) output.writeMessage(1, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // computeMessageSize also runs each Details' getSerializedSize, refreshing the
            // cachedSize that writeTo later relies on.
            for (Details element : details_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
            cachedSize = size;
            return size;
        }

        @Override
        public Data mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Each tag 10 reads one length-delimited Details and appends it.
                    case 10: { Details value = new Details(); input.readMessage(value); addDetails(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Pairs an optional string at field 1 with an optional ZhidahaoFollow message at field 2.
         */
        public static final class Details extends MessageMicro {

            private boolean hasThemeId;
            private String themeId_ = "";
            public boolean hasThemeId() { return hasThemeId; }
            public String getThemeId() { return themeId_; }
            public Details setThemeId(String value) { hasThemeId = true; themeId_ = value; return this; }

            private boolean hasZhidahaoFollow;
            private ZhidahaoFollow zhidahaoFollow_ = null;
            public boolean hasZhidahaoFollow() { return hasZhidahaoFollow; }
            public ZhidahaoFollow getZhidahaoFollow() { return zhidahaoFollow_; }
            public Details setZhidahaoFollow(ZhidahaoFollow value) { hasZhidahaoFollow = true; zhidahaoFollow_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasThemeId) output.writeString(1, themeId_);
                // The nested message is written after the string, using its cached size as the
                // length prefix.
                if (hasZhidahaoFollow) output.writeMessage(2, zhidahaoFollow_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasThemeId) size += CodedOutputStreamMicro.computeStringSize(1, themeId_);
                if (hasZhidahaoFollow) size += CodedOutputStreamMicro.computeMessageSize(2, zhidahaoFollow_);
                cachedSize = size;
                return size;
            }

            @Override
            public Details mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setThemeId(input.readString()); break;
                        // Tag 18 is (2 << 3) | 2; a later occurrence replaces the earlier
                        // ZhidahaoFollow object rather than merging into it.
                        case 18: { ZhidahaoFollow value = new ZhidahaoFollow(); input.readMessage(value); setZhidahaoFollow(value); break; }
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }

            /**
             * Mixes singular and repeated fields: a string at 1, repeated Msgdata at 2, an int32
             * at 3 and a string at 4.
             */
            public static final class ZhidahaoFollow extends MessageMicro {

                private boolean hasLogoUrl;
                private String logoUrl_ = "";
                public boolean hasLogoUrl() { return hasLogoUrl; }
                public String getLogoUrl() { return logoUrl_; }
                public ZhidahaoFollow setLogoUrl(String value) { hasLogoUrl = true; logoUrl_ = value; return this; }

                /**
                 * Immutable empty list until addMsgdata swaps in an ArrayList, so only addMsgdata
                 * may add entries.
                 */
                private List<Msgdata> msgdata_ = Collections.emptyList();
                public List<Msgdata> getMsgdataList() { return msgdata_; }
                public int getMsgdataCount() { return msgdata_.size(); }
                public Msgdata getMsgdata(int index) { return msgdata_.get(index); }
                public ZhidahaoFollow addMsgdata(Msgdata value) {
                    if (msgdata_.isEmpty()) msgdata_ = new ArrayList<Msgdata>();
                    msgdata_.add(value);
                    return this;
                }

                private boolean hasNewnum;
                private int newnum_ = 0;
                public boolean hasNewnum() { return hasNewnum; }
                public int getNewnum() { return newnum_; }
                /**
                 * Sets the flag even for 0, so an explicit zero is serialized.
                 */
                public ZhidahaoFollow setNewnum(int value) { hasNewnum = true; newnum_ = value; return this; }

                private boolean hasScreenName;
                private String screenName_ = "";
                public boolean hasScreenName() { return hasScreenName; }
                public String getScreenName() { return screenName_; }
                public ZhidahaoFollow setScreenName(String value) { hasScreenName = true; screenName_ = value; return this; }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasLogoUrl) output.writeString(1, logoUrl_);
                    // The Msgdata entries sit between fields 1 and 3, keeping field-number order
                    // on the wire.
                    for (Msgdata element : msgdata_) output.writeMessage(2, element);
                    if (hasNewnum) output.writeInt32(3, newnum_);
                    if (hasScreenName) output.writeString(4, screenName_);
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasLogoUrl) size += CodedOutputStreamMicro.computeStringSize(1, logoUrl_);
                    for (Msgdata element : msgdata_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
                    // A value of 12 costs 1 tag byte + 1 varint byte = 2; values of 128 or more
                    // need a second varint byte.
                    if (hasNewnum) size += CodedOutputStreamMicro.computeInt32Size(3, newnum_);
                    if (hasScreenName) size += CodedOutputStreamMicro.computeStringSize(4, screenName_);
                    cachedSize = size;
                    return size;
                }

                @Override
                public ZhidahaoFollow mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10: setLogoUrl(input.readString()); break;
                            // Tag 18 is field 2, length-delimited; each occurrence appends one
                            // Msgdata.
                            case 18: { Msgdata value = new Msgdata(); input.readMessage(value); addMsgdata(value); break; }
                            // Tag 24 is (3 << 3) | 0, a varint; tag 34 below is (4 << 3) | 2, a
                            // length-delimited string.
                            case 24: setNewnum(input.readInt32()); break;
                            case 34: setScreenName(input.readString()); break;
                            default:
                                if (!parseUnknownField(input, tag)) return this;
                                break;
                        }
                    }
                }

                /**
                 * Leaf message of three optional strings at fields 1 to 3, with no nested
                 * messages.
                 */
                public static final class Msgdata extends MessageMicro {

                    private boolean hasContenturl;
                    private String contenturl_ = "";
                    public boolean hasContenturl() { return hasContenturl; }
                    public String getContenturl() { return contenturl_; }
                    public Msgdata setContenturl(String value) { hasContenturl = true; contenturl_ = value; return this; }

                    private boolean hasTimestr;
                    private String timestr_ = "";
                    public boolean hasTimestr() { return hasTimestr; }
                    public String getTimestr() { return timestr_; }
                    public Msgdata setTimestr(String value) { hasTimestr = true; timestr_ = value; return this; }

                    private boolean hasTitle;
                    private String title_ = "";
                    public boolean hasTitle() { return hasTitle; }
                    public String getTitle() { return title_; }
                    public Msgdata setTitle(String value) { hasTitle = true; title_ = value; return this; }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasContenturl) output.writeString(1, contenturl_);
                        if (hasTimestr) output.writeString(2, timestr_);
                        if (hasTitle) output.writeString(3, title_);
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasContenturl) size += CodedOutputStreamMicro.computeStringSize(1, contenturl_);
                        if (hasTimestr) size += CodedOutputStreamMicro.computeStringSize(2, timestr_);
                        // Each string adds tag + length varint + its UTF-8 byte count; a string
                        // longer than 127 bytes needs a 2-byte length.
                        if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(3, title_);
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public Msgdata mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // Tags 10, 18 and 26 are fields 1, 2 and 3, all length-delimited;
                                // a repeated tag overwrites the earlier value.
                                case 10: setContenturl(input.readString()); break;
                                case 18: setTimestr(input.readString()); break;
                                case 26: setTitle(input.readString()); break;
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
