/*
 * Holds a protobuf-micro message with an optional nested Option and a repeated list of Content
 * entries, and converts it to and from the protobuf wire format. Each class keeps a has-flag
 * beside every singular field, so writeTo and getSerializedSize emit only fields that were set,
 * even when the set value equals the default. Parsing begins at parseFrom, which runs mergeFrom on
 * a fresh instance; each mergeFrom loops over tags, builds nested messages with readMessage and
 * stores them through the same setters and adders callers use. getSerializedSize stores each size
 * in cachedSize, which the library's writeMessage reads as the length prefix, so sizes must be
 * computed over the whole tree before writing.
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

public final class BdRecommend extends MessageMicro {

    private boolean hasOption;
    /**
     * Stays null until setOption or parsing supplies one, so getOption returns null whenever
     * hasOption is false.
     */
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    public BdRecommend setOption(Option value) { hasOption = true; option_ = value; return this; }

    /**
     * Starts as the shared immutable empty list, so adding through getContentList throws
     * UnsupportedOperationException until addContent has swapped in an ArrayList; getContentList
     * hands out this live list, not a copy.
     */
    private List<Content> content_ = Collections.emptyList();
    public List<Content> getContentList() { return content_; }
    public int getContentCount() { return content_.size(); }
    public Content getContent(int index) { return content_.get(index); }
    public BdRecommend addContent(Content value) {
        // The first add replaces the shared empty list; later adds reuse the ArrayList, and if a
        // caller has emptied it, a fresh list is made.
        if (content_.isEmpty()) content_ = new ArrayList<Content>();
        content_.add(value);
        return this;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Field 1 is written before the field 2 entries, one length-delimited record per Content
        // in list order; an empty list writes nothing.
        if (hasOption) output.writeMessage(1, option_);
        for (Content element : content_) output.writeMessage(2, element);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // computeMessageSize counts the tag, the length prefix and the nested size, and calls the
        // nested getSerializedSize, which also refreshes that child's cachedSize for writeMessage.
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(1, option_);
        for (Content element : content_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
        // Kept so that writeMessage in an enclosing message can write this message's length prefix
        // without recounting.
        cachedSize = size;
        return size;
    }

    @Override
    public BdRecommend mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // readTag returns 0 at the end of input, which case 0 turns into a normal return.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2); a repeated occurrence replaces
                // the earlier Option rather than merging into it.
                case 10: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                // Tag 18 is field 2 with wire type 2; each occurrence appends, so the stream order
                // becomes the list order.
                case 18: { Content value = new Content(); input.readMessage(value); addContent(value); break; }
                default:
                    // Other tags go to the library; when it returns false, parsing stops and the
                    // message filled so far is returned.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static BdRecommend parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // mergeFrom(byte[]) is the library entry that wraps the array in an input stream and calls
        // the override above; malformed bytes surface as InvalidProtocolBufferMicroException.
        return (BdRecommend) new BdRecommend().mergeFrom(data);
    }

    /**
     * Carries a string at field 1 and an int32 at field 2; until set, they read as empty and zero
     * with their has-flags false.
     */
    public static final class Option extends MessageMicro {

        private boolean hasIndustry;
        private String industry_ = "";
        public boolean hasIndustry() { return hasIndustry; }
        public String getIndustry() { return industry_; }
        public Option setIndustry(String value) { hasIndustry = true; industry_ = value; return this; }

        private boolean hasHasMore;
        private int hasMore_ = 0;
        public boolean hasHasMore() { return hasHasMore; }
        public int getHasMore() { return hasMore_; }
        public Option setHasMore(int value) { hasHasMore = true; hasMore_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasIndustry) output.writeString(1, industry_);
            // Written as a varint, so a negative value takes ten bytes: computeInt32Size(2, -1) is
            // 11 including the tag.
            if (hasHasMore) output.writeInt32(2, hasMore_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Example: industry "ab" counts 1 tag byte + 1 length byte + 2 UTF-8 bytes = 4.
            if (hasIndustry) size += CodedOutputStreamMicro.computeStringSize(1, industry_);
            if (hasHasMore) size += CodedOutputStreamMicro.computeInt32Size(2, hasMore_);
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
                        case 10: setIndustry(input.readString()); break;
                        // Tag 16 is field 2 with wire type 0, a plain varint.
                        case 16: setHasMore(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Six optional string fields numbered 1 to 6 in declaration order, each with its own has-flag.
     */
    public static final class Content extends MessageMicro {

        private boolean hasUid;
        private String uid_ = "";
        public boolean hasUid() { return hasUid; }
        public String getUid() { return uid_; }
        public Content setUid(String value) { hasUid = true; uid_ = value; return this; }

        private boolean hasName;
        private String name_ = "";
        public boolean hasName() { return hasName; }
        public String getName() { return name_; }
        public Content setName(String value) { hasName = true; name_ = value; return this; }

        private boolean hasAddr;
        private String addr_ = "";
        public boolean hasAddr() { return hasAddr; }
        public String getAddr() { return addr_; }
        public Content setAddr(String value) { hasAddr = true; addr_ = value; return this; }

        private boolean hasScene;
        private String scene_ = "";
        public boolean hasScene() { return hasScene; }
        public String getScene() { return scene_; }
        public Content setScene(String value) { hasScene = true; scene_ = value; return this; }

        private boolean hasIndustry;
        private String industry_ = "";
        public boolean hasIndustry() { return hasIndustry; }
        public String getIndustry() { return industry_; }
        public Content setIndustry(String value) { hasIndustry = true; industry_ = value; return this; }

        private boolean hasExtra;
        private String extra_ = "";
        public boolean hasExtra() { return hasExtra; }
        public String getExtra() { return extra_; }
        public Content setExtra(String value) { hasExtra = true; extra_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasUid) output.writeString(1, uid_);
            if (hasName) output.writeString(2, name_);
            if (hasAddr) output.writeString(3, addr_);
            if (hasScene) output.writeString(4, scene_);
            if (hasIndustry) output.writeString(5, industry_);
            // Fields are emitted in number order; a field set to "" is still written as a tag and
            // a zero length.
            if (hasExtra) output.writeString(6, extra_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasUid) size += CodedOutputStreamMicro.computeStringSize(1, uid_);
            if (hasName) size += CodedOutputStreamMicro.computeStringSize(2, name_);
            if (hasAddr) size += CodedOutputStreamMicro.computeStringSize(3, addr_);
            if (hasScene) size += CodedOutputStreamMicro.computeStringSize(4, scene_);
            if (hasIndustry) size += CodedOutputStreamMicro.computeStringSize(5, industry_);
            if (hasExtra) size += CodedOutputStreamMicro.computeStringSize(6, extra_);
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
                        // Tags 10 to 50 step by 8 because each is the field number times 8 plus
                        // wire type 2; a repeated field keeps its last value.
                        case 10: setUid(input.readString()); break;
                        case 18: setName(input.readString()); break;
                        case 26: setAddr(input.readString()); break;
                        case 34: setScene(input.readString()); break;
                        case 42: setIndustry(input.readString()); break;
                        case 50: setExtra(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
