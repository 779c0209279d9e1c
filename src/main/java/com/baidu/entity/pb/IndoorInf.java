/*
 * Models a six-level protocol-buffer tree. The root holds at most one Data, Data holds a list of
 * Content entries, and each Content carries strings and a list of Floorcontent. Each Floorcontent
 * holds named CatalogList groups, and each CatalogList holds a list of ContentList entries of two
 * strings. parseFrom starts at the root, and every level's mergeFrom creates a fresh child, lets
 * it read its own length-delimited bytes, then sets or appends it. writeTo walks the tree top-down
 * in field-number order, using the cachedSize that getSerializedSize leaves at each level, so
 * sizing must happen before writing.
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
 * Root message holding at most one Data at field 1.
 */
public final class IndoorInf extends MessageMicro {

    private boolean hasData;
    private Data data_ = null;
    public boolean hasData() { return hasData; }
    public Data getData() { return data_; }
    public IndoorInf setData(Data value) { hasData = true; data_ = value; return this; }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Written only after setData; writeMessage uses data_'s cachedSize as the length prefix.
        if (hasData) output.writeMessage(1, data_);
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // Recursing through computeMessageSize refreshes cachedSize at every level below, which
        // writeTo then relies on.
        if (hasData) size += CodedOutputStreamMicro.computeMessageSize(1, data_);
        cachedSize = size;
        return size;
    }

    @Override
    public IndoorInf mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is (1 << 3) | 2; a second occurrence replaces the first Data instead of
                // merging the two.
                case 10: { Data value = new Data(); input.readMessage(value); setData(value); break; }
                default:
                    // Unknown fields are skipped; false means an end-group tag and stops this
                    // message.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    public static IndoorInf parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The cast narrows the inherited mergeFrom's base-typed result; bad input throws
        // InvalidProtocolBufferMicroException.
        return (IndoorInf) new IndoorInf().mergeFrom(data);
    }

    /**
     * Holds a repeated Content list at field 1, kept in wire order.
     */
    public static final class Data extends MessageMicro {

        /**
         * Immutable empty list until addContent swaps in an ArrayList; adding through
         * getContentList before then throws.
         */
        private List<Content> content_ = Collections.emptyList();
        public List<Content> getContentList() { return content_; }
        public int getContentCount() { return content_.size(); }
        public Content getContent(int index) { return content_.get(index); }
        public Data addContent(Content value) {
            if (content_.isEmpty()) content_ = new ArrayList<Content>();
            content_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Each Content is written as its own field 1 record, in list order.
            for (Content element : content_) output.writeMessage(1, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // Three entries of 10, 20 and 30 bytes give (1+1+10) + (1+1+20) + (1+1+30) = 66.
            for (Content element : content_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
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
                    // Each tag 10 parses one Content and appends it.
                    case 10: { Content value = new Content(); input.readMessage(value); addContent(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * One entry with string fields 1, 2 and 4 and a list of Floorcontent at field 3.
         */
        public static final class Content extends MessageMicro {

            private boolean hasDescription;
            private String description_ = "";
            public boolean hasDescription() { return hasDescription; }
            public String getDescription() { return description_; }
            public Content setDescription(String value) { hasDescription = true; description_ = value; return this; }

            private boolean hasFloor;
            /**
             * Held as text, not a number; it defaults to empty, so hasFloor distinguishes an unset
             * floor from an empty one.
             */
            private String floor_ = "";
            public boolean hasFloor() { return hasFloor; }
            public String getFloor() { return floor_; }
            public Content setFloor(String value) { hasFloor = true; floor_ = value; return this; }

            private List<Floorcontent> floorcontent_ = Collections.emptyList();
            public List<Floorcontent> getFloorcontentList() { return floorcontent_; }
            public int getFloorcontentCount() { return floorcontent_.size(); }
            public Floorcontent getFloorcontent(int index) { return floorcontent_.get(index); }
            public Content addFloorcontent(Floorcontent value) {
                // Lazy swap from the immutable empty list; add on the initial list would throw.
                if (floorcontent_.isEmpty()) floorcontent_ = new ArrayList<Floorcontent>();
                floorcontent_.add(value);
                return this;
            }

            private boolean hasName;
            private String name_ = "";
            public boolean hasName() { return hasName; }
            public String getName() { return name_; }
            public Content setName(String value) { hasName = true; name_ = value; return this; }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDescription) output.writeString(1, description_);
                if (hasFloor) output.writeString(2, floor_);
                // The list entries are written between fields 2 and 4, so the output stays in
                // field-number order.
                for (Floorcontent element : floorcontent_) output.writeMessage(3, element);
                if (hasName) output.writeString(4, name_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasDescription) size += CodedOutputStreamMicro.computeStringSize(1, description_);
                if (hasFloor) size += CodedOutputStreamMicro.computeStringSize(2, floor_);
                // A 20-byte Floorcontent adds 1 tag byte + 1 length byte + 20 = 22; a nested size
                // of 128 or more needs a 2-byte length.
                for (Floorcontent element : floorcontent_) size += CodedOutputStreamMicro.computeMessageSize(3, element);
                if (hasName) size += CodedOutputStreamMicro.computeStringSize(4, name_);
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
                        // Tags 10, 18 and 34 are string fields 1, 2 and 4; tag 26 is field 3, a
                        // length-delimited Floorcontent appended per occurrence.
                        case 10: setDescription(input.readString()); break;
                        case 18: setFloor(input.readString()); break;
                        case 26: { Floorcontent value = new Floorcontent(); input.readMessage(value); addFloorcontent(value); break; }
                        case 34: setName(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }

            /**
             * Groups a list of CatalogList entries at field 1 under an optional name at field 2.
             */
            public static final class Floorcontent extends MessageMicro {

                private List<CatalogList> catalogList_ = Collections.emptyList();
                public List<CatalogList> getCatalogListList() { return catalogList_; }
                public int getCatalogListCount() { return catalogList_.size(); }
                public CatalogList getCatalogList(int index) { return catalogList_.get(index); }
                public Floorcontent addCatalogList(CatalogList value) {
                    // Replaces the immutable empty list on the first add.
                    if (catalogList_.isEmpty()) catalogList_ = new ArrayList<CatalogList>();
                    catalogList_.add(value);
                    return this;
                }

                private boolean hasName;
                private String name_ = "";
                public boolean hasName() { return hasName; }
                public String getName() { return name_; }
                public Floorcontent setName(String value) { hasName = true; name_ = value; return this; }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    // All catalog entries are written before the name, matching the field-number
                    // order.
                    for (CatalogList element : catalogList_) output.writeMessage(1, element);
                    if (hasName) output.writeString(2, name_);
                }

                @Override
                public int getSerializedSize() {
                    int size = 0;
                    for (CatalogList element : catalogList_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
                    if (hasName) size += CodedOutputStreamMicro.computeStringSize(2, name_);
                    cachedSize = size;
                    return size;
                }

                @Override
                public Floorcontent mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Tag 10 appends a CatalogList; tag 18 sets the name, and a repeated
                            // name overwrites the earlier one.
                            case 10: { CatalogList value = new CatalogList(); input.readMessage(value); addCatalogList(value); break; }
                            case 18: setName(input.readString()); break;
                            default:
                                if (!parseUnknownField(input, tag)) return this;
                                break;
                        }
                    }
                }

                /**
                 * Same shape as Floorcontent one level down: a list of ContentList at field 1 and
                 * an optional name at field 2.
                 */
                public static final class CatalogList extends MessageMicro {

                    private List<ContentList> contentList_ = Collections.emptyList();
                    public List<ContentList> getContentListList() { return contentList_; }
                    public int getContentListCount() { return contentList_.size(); }
                    public ContentList getContentList(int index) { return contentList_.get(index); }
                    public CatalogList addContentList(ContentList value) {
                        // Replaces the immutable empty list on the first add.
                        if (contentList_.isEmpty()) contentList_ = new ArrayList<ContentList>();
                        contentList_.add(value);
                        return this;
                    }

                    private boolean hasName;
                    private String name_ = "";
                    public boolean hasName() { return hasName; }
                    public String getName() { return name_; }
                    public CatalogList setName(String value) { hasName = true; name_ = value; return this; }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        for (ContentList element : contentList_) output.writeMessage(1, element);
                        if (hasName) output.writeString(2, name_);
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        // Each ContentList's size is recomputed here, which also refreshes its
                        // cachedSize for writeTo.
                        for (ContentList element : contentList_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
                        if (hasName) size += CodedOutputStreamMicro.computeStringSize(2, name_);
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public CatalogList mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // Each tag 10 reads and appends one ContentList; tag 18 overwrites
                                // the name.
                                case 10: { ContentList value = new ContentList(); input.readMessage(value); addContentList(value); break; }
                                case 18: setName(input.readString()); break;
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }

                    /**
                     * Leaf message of two optional strings: a name at field 1 and a uid at field
                     * 2.
                     */
                    public static final class ContentList extends MessageMicro {

                        private boolean hasName;
                        private String name_ = "";
                        public boolean hasName() { return hasName; }
                        public String getName() { return name_; }
                        public ContentList setName(String value) { hasName = true; name_ = value; return this; }

                        private boolean hasUid;
                        private String uid_ = "";
                        public boolean hasUid() { return hasUid; }
                        public String getUid() { return uid_; }
                        public ContentList setUid(String value) { hasUid = true; uid_ = value; return this; }

                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasName) output.writeString(1, name_);
                            // Written after the name to keep field-number order; skipped unless
                            // setUid was called.
                            if (hasUid) output.writeString(2, uid_);
                        }

                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasName) size += CodedOutputStreamMicro.computeStringSize(1, name_);
                            // A 2-byte name and a 4-byte uid give (1+1+2) + (1+1+4) = 10.
                            if (hasUid) size += CodedOutputStreamMicro.computeStringSize(2, uid_);
                            cachedSize = size;
                            return size;
                        }

                        @Override
                        public ContentList mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    // Tags 10 and 18 are fields 1 and 2, length-delimited; a
                                    // repeated tag overwrites the earlier value, and parsing ends
                                    // at tag 0 or an end-group tag.
                                    case 10: setName(input.readString()); break;
                                    case 18: setUid(input.readString()); break;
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
