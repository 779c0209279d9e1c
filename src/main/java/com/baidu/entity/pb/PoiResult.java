/*
 * Defines a tree of protocol-buffer messages on the micro runtime: a top-level result with
 * repeated address, child, content and suggestion entries plus optional single sub-messages, and
 * each nested type carries its own fields. Every message uses one scheme: each single field pairs
 * a value with a has-flag raised by its setter, and each repeated field starts as a shared empty
 * list that is swapped for an ArrayList on the first add. Decoding enters through parseFrom, whose
 * mergeFrom loop reads tags and hands each nested record to a fresh instance that reads its own
 * bytes. Encoding walks writeTo in ascending field number, while getSerializedSize sums the same
 * fields under the same conditions to get and cache the byte count. A field number must agree
 * across writeTo, getSerializedSize and the tag case in mergeFrom, or a round trip skips or
 * misplaces that field.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Top-level message. Fields 1, 3, 4 and 12 are repeated sub-messages; the other eight are single
 * values with has-flags. Setters and adders return this, so calls chain, e.g. new
 * PoiResult().setOffline(1).addAddrs(a).
 */
public final class PoiResult extends MessageMicro {

    /**
     * Starts as the immutable shared empty list, so a new message allocates nothing for this
     * field. Calling add on the list from getAddrsList before any addAddrs throws
     * UnsupportedOperationException; after the first addAddrs it is the message's own ArrayList.
     */
    private List<Addrs> addrs_ = Collections.emptyList();
    /**
     * Returns the backing list itself, not a copy, so once it is an ArrayList, changes made
     * through this reference show up in later writes and size sums.
     */
    public List<Addrs> getAddrsList() { return addrs_; }
    public int getAddrsCount() { return addrs_.size(); }
    /**
     * Delegates to List.get, so an index outside 0..count-1 throws IndexOutOfBoundsException,
     * including any index on a message with no entries.
     */
    public Addrs getAddrs(int index) { return addrs_.get(index); }
    /**
     * Appends without any check: null and duplicate entries are stored as given and each one is
     * written as its own record.
     */
    public PoiResult addAddrs(Addrs value) {
        // Swaps the immutable placeholder for a mutable list before the first add. If a caller has
        // emptied the live list, this allocates a fresh one, which loses nothing because the old
        // list held no entries.
        if (addrs_.isEmpty()) addrs_ = new ArrayList<Addrs>();
        addrs_.add(value);
        return this;
    }

    /**
     * The flag, not the value, decides whether field 2 is written or counted. No method in this
     * class lowers it once a setter has raised it.
     */
    private boolean hasBrandBar;
    /**
     * Stays null until setBrandBar runs, so getBrandBar returns null whenever hasBrandBar is
     * false; callers must test the flag first.
     */
    private BrandBar brandBar_ = null;
    public boolean hasBrandBar() { return hasBrandBar; }
    public BrandBar getBrandBar() { return brandBar_; }
    /**
     * Raises the flag whatever the argument is, null included, and keeps the reference rather than
     * a copy of the nested message.
     */
    public PoiResult setBrandBar(BrandBar value) { hasBrandBar = true; brandBar_ = value; return this; }

    /**
     * Repeated field 3, lazily allocated like addrs_; each entry is a full Children message with
     * its own nested list.
     */
    private List<Children> children_ = Collections.emptyList();
    public List<Children> getChildrenList() { return children_; }
    public int getChildrenCount() { return children_.size(); }
    public Children getChildren(int index) { return children_.get(index); }
    /**
     * Same lazy swap as addAddrs: the first call replaces the shared empty list, later calls
     * append in order, and that order is kept on the wire.
     */
    public PoiResult addChildren(Children value) {
        if (children_.isEmpty()) children_ = new ArrayList<Children>();
        children_.add(value);
        return this;
    }

    /**
     * Repeated field 4 holding Contents records; the same Contents type also appears inside each
     * Children entry.
     */
    private List<Contents> contents_ = Collections.emptyList();
    public List<Contents> getContentsList() { return contents_; }
    public int getContentsCount() { return contents_.size(); }
    public Contents getContents(int index) { return contents_.get(index); }
    /**
     * Appends one Contents; mergeFrom calls it once per field-4 record, so the list order matches
     * the order of records in the input.
     */
    public PoiResult addContents(Contents value) {
        if (contents_.isEmpty()) contents_ = new ArrayList<Contents>();
        contents_.add(value);
        return this;
    }

    /**
     * Field 5. It shares its type with previousCity_ (field 10); only the field number tells the
     * two apart on the wire.
     */
    private boolean hasCurrentCity;
    private CityResult.Content currentCity_ = null;
    public boolean hasCurrentCity() { return hasCurrentCity; }
    public CityResult.Content getCurrentCity() { return currentCity_; }
    /**
     * Raises the flag and stores the reference; a second call replaces the earlier value outright.
     */
    public PoiResult setCurrentCity(CityResult.Content value) { hasCurrentCity = true; currentCity_ = value; return this; }

    /**
     * Defaults to "", so getImgeExt returns "" both when the field is absent and when it was set
     * to ""; only hasImgeExt separates the two cases.
     */
    private boolean hasImgeExt;
    private String imgeExt_ = "";
    public boolean hasImgeExt() { return hasImgeExt; }
    public String getImgeExt() { return imgeExt_; }
    /**
     * Setting "" still marks the field present, so it is written as a two-byte record: tag 50 plus
     * a zero length.
     */
    public PoiResult setImgeExt(String value) { hasImgeExt = true; imgeExt_ = value; return this; }

    /**
     * Holds the int32 for field 7; 0 is both the default and a value that can be written once the
     * flag is raised.
     */
    private boolean hasOffline;
    private int offline_ = 0;
    public boolean hasOffline() { return hasOffline; }
    public int getOffline() { return offline_; }
    /**
     * Raising the flag with 0 still writes the field: tag 56 plus a one-byte zero, two bytes in
     * all.
     */
    public PoiResult setOffline(int value) { hasOffline = true; offline_ = value; return this; }

    /**
     * Field 8, an Option sub-message; null until setOption is called.
     */
    private boolean hasOption;
    private Option option_ = null;
    public boolean hasOption() { return hasOption; }
    public Option getOption() { return option_; }
    public PoiResult setOption(Option value) { hasOption = true; option_ = value; return this; }

    /**
     * Field 9, a PlaceInfo sub-message; absent means null from getPlaceInfo and nothing on the
     * wire.
     */
    private boolean hasPlaceInfo;
    private PlaceInfo placeInfo_ = null;
    public boolean hasPlaceInfo() { return hasPlaceInfo; }
    public PlaceInfo getPlaceInfo() { return placeInfo_; }
    public PoiResult setPlaceInfo(PlaceInfo value) { hasPlaceInfo = true; placeInfo_ = value; return this; }

    /**
     * Field 10, a second CityResult.Content; it is independent of currentCity_, so one may be set
     * without the other.
     */
    private boolean hasPreviousCity;
    private CityResult.Content previousCity_ = null;
    public boolean hasPreviousCity() { return hasPreviousCity; }
    public CityResult.Content getPreviousCity() { return previousCity_; }
    public PoiResult setPreviousCity(CityResult.Content value) { hasPreviousCity = true; previousCity_ = value; return this; }

    /**
     * Field 11, a Psrs sub-message whose only content is a list of strings.
     */
    private boolean hasPsrs;
    private Psrs psrs_ = null;
    public boolean hasPsrs() { return hasPsrs; }
    public Psrs getPsrs() { return psrs_; }
    public PoiResult setPsrs(Psrs value) { hasPsrs = true; psrs_ = value; return this; }

    /**
     * Repeated field 12, the last field number in this message; the same lazy-list rules as addrs_
     * apply.
     */
    private List<SuggestQuery> suggestQuery_ = Collections.emptyList();
    public List<SuggestQuery> getSuggestQueryList() { return suggestQuery_; }
    public int getSuggestQueryCount() { return suggestQuery_.size(); }
    public SuggestQuery getSuggestQuery(int index) { return suggestQuery_.get(index); }
    /**
     * Appends one SuggestQuery. An entry with nothing set still counts: it is written as tag 98
     * with a zero length, two bytes.
     */
    public PoiResult addSuggestQuery(SuggestQuery value) {
        if (suggestQuery_.isEmpty()) suggestQuery_ = new ArrayList<SuggestQuery>();
        suggestQuery_.add(value);
        return this;
    }

    /**
     * Emits fields in ascending field-number order. Each list entry becomes its own
     * length-delimited record under the same field number, and each single field is written only
     * when its has-flag is set. With no flags set and all lists empty, nothing is written, so a
     * fresh PoiResult encodes to zero bytes.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // writeMessage writes the field-1 tag, the nested message's length, then its bytes. Three
        // addresses give three consecutive records, each starting with tag byte 10.
        for (Addrs element : addrs_) output.writeMessage(1, element);
        // Written only when the flag is set. A message set to null passes this test and goes to
        // the writer as null.
        if (hasBrandBar) output.writeMessage(2, brandBar_);
        // Children entries follow all Addrs entries because fields are grouped by number, not by
        // the order in which they were added.
        for (Children element : children_) output.writeMessage(3, element);
        for (Contents element : contents_) output.writeMessage(4, element);
        if (hasCurrentCity) output.writeMessage(5, currentCity_);
        // The string goes out as tag, varint byte length and UTF-8 bytes; "abc" costs 1 + 1 + 3 =
        // 5 bytes.
        if (hasImgeExt) output.writeString(6, imgeExt_);
        // int32 is a plain varint: 5 takes one byte after the tag, while any negative value is
        // sign-extended and takes ten.
        if (hasOffline) output.writeInt32(7, offline_);
        if (hasOption) output.writeMessage(8, option_);
        if (hasPlaceInfo) output.writeMessage(9, placeInfo_);
        if (hasPreviousCity) output.writeMessage(10, previousCity_);
        if (hasPsrs) output.writeMessage(11, psrs_);
        // Suggestions are written last, after the single Psrs field 11, to keep ascending field
        // order.
        for (SuggestQuery element : suggestQuery_) output.writeMessage(12, element);
    }

    /**
     * Adds up, under the same conditions as writeTo, the bytes each field will take, so the result
     * equals what writeTo emits for the same state. Any field added to or removed from writeTo
     * must be mirrored here.
     */
    @Override
    public int getSerializedSize() {
        // Starts from zero, so a message with no flags and empty lists reports size 0.
        int size = 0;
        // Each entry counts its tag, its length varint and its own serialized size. An Addrs
        // holding only addr "ab" is 1 + 1 + 2 = 4 bytes inside, so it adds 1 + 1 + 4 = 6 here.
        for (Addrs element : addrs_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
        // computeMessageSize calls into the nested message's own size logic, so nested sizes are
        // recomputed all the way down on each call.
        if (hasBrandBar) size += CodedOutputStreamMicro.computeMessageSize(2, brandBar_);
        for (Children element : children_) size += CodedOutputStreamMicro.computeMessageSize(3, element);
        for (Contents element : contents_) size += CodedOutputStreamMicro.computeMessageSize(4, element);
        if (hasCurrentCity) size += CodedOutputStreamMicro.computeMessageSize(5, currentCity_);
        // Counts UTF-8 bytes, not characters: a one-character non-ASCII string may add more than 3
        // bytes.
        if (hasImgeExt) size += CodedOutputStreamMicro.computeStringSize(6, imgeExt_);
        // computeInt32Size(7, 5) is 1 tag byte + 1 value byte = 2; computeInt32Size(7, -1) is 1 +
        // 10 = 11 because negative values are sign-extended.
        if (hasOffline) size += CodedOutputStreamMicro.computeInt32Size(7, offline_);
        if (hasOption) size += CodedOutputStreamMicro.computeMessageSize(8, option_);
        if (hasPlaceInfo) size += CodedOutputStreamMicro.computeMessageSize(9, placeInfo_);
        if (hasPreviousCity) size += CodedOutputStreamMicro.computeMessageSize(10, previousCity_);
        if (hasPsrs) size += CodedOutputStreamMicro.computeMessageSize(11, psrs_);
        // One record per entry: five empty SuggestQuery entries add 5 × (1 tag + 1 length) = 10
        // bytes.
        for (SuggestQuery element : suggestQuery_) size += CodedOutputStreamMicro.computeMessageSize(12, element);
        // Saves the total in the inherited cachedSize. It matches the fields only as of this call;
        // changing a field afterwards leaves it stale until this method runs again.
        cachedSize = size;
        return size;
    }

    /**
     * Reads tags until the stream reports 0 and merges each known field into this instance. On a
     * populated message, lists grow and single values are overwritten rather than reset. A single
     * message field seen twice ends up holding the later copy, because each occurrence is parsed
     * into a new instance before the setter runs.
     */
    @Override
    public PoiResult mergeFrom(CodedInputStreamMicro input) throws IOException {
        // The loop has no exit condition of its own; it ends only through the end-of-input case or
        // a false result from parseUnknownField.
        while (true) {
            // Each tag packs field number and wire type as (field << 3) | type; type 2 marks
            // length-delimited strings and messages, type 0 marks varints.
            int tag = input.readTag();
            switch (tag) {
                // readTag yields 0 at the end of input, which ends the parse normally and returns
                // the filled message.
                case 0:
                    return this;
                // 10 = (1 << 3) | 2: field 1, length-delimited. readMessage bounds the nested
                // parse to the record's declared length, so Addrs.mergeFrom reaches its own end at
                // the record boundary and control comes back here.
                case 10: { Addrs value = new Addrs(); input.readMessage(value); addAddrs(value); break; }
                // 18 = (2 << 3) | 2. A fresh BrandBar is filled and set, so a second field-2
                // record replaces the first rather than merging into it.
                case 18: { BrandBar value = new BrandBar(); input.readMessage(value); setBrandBar(value); break; }
                // 26 = (3 << 3) | 2 for Children and 34 = (4 << 3) | 2 for Contents on the next
                // line; each record appends one entry.
                case 26: { Children value = new Children(); input.readMessage(value); addChildren(value); break; }
                case 34: { Contents value = new Contents(); input.readMessage(value); addContents(value); break; }
                // 42 = (5 << 3) | 2 here and 82 = (10 << 3) | 2 below; both parse into
                // CityResult.Content, so swapping the two case labels would swap current and
                // previous city.
                case 42: { CityResult.Content value = new CityResult.Content(); input.readMessage(value); setCurrentCity(value); break; }
                // 50 = (6 << 3) | 2, a length-delimited string read straight into the setter.
                case 50: setImgeExt(input.readString()); break;
                // 56 = (7 << 3) | 0, a varint; readInt32 truncates it to 32 bits.
                case 56: setOffline(input.readInt32()); break;
                // 66, 74, 90 and 98 follow the same (field << 3) | 2 rule for fields 8, 9, 11 and
                // 12.
                case 66: { Option value = new Option(); input.readMessage(value); setOption(value); break; }
                case 74: { PlaceInfo value = new PlaceInfo(); input.readMessage(value); setPlaceInfo(value); break; }
                case 82: { CityResult.Content value = new CityResult.Content(); input.readMessage(value); setPreviousCity(value); break; }
                case 90: { Psrs value = new Psrs(); input.readMessage(value); setPsrs(value); break; }
                // 98 = (12 << 3) | 2; each suggestion record appends, so repeated records keep
                // their input order.
                case 98: { SuggestQuery value = new SuggestQuery(); input.readMessage(value); addSuggestQuery(value); break; }
                // Catches unknown field numbers and also known numbers arriving with an unexpected
                // wire type, e.g. field 7 sent length-delimited as tag 58. Such a record is not
                // applied to any field.
                default:
                    // parseUnknownField skips the record; a false result stops reading and returns
                    // the message as gathered so far.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * Builds an empty PoiResult and fills it from the whole array. Malformed input surfaces as
     * InvalidProtocolBufferMicroException; an empty array yields a message with every has-flag
     * false and every list empty.
     */
    public static PoiResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The inherited byte-array mergeFrom is declared to return MessageMicro, hence the cast
        // back to PoiResult.
        return (PoiResult) new PoiResult().mergeFrom(data);
    }

    /**
     * Entry type for field 1 of the outer message: three optional strings and one optional int32.
     * Its field numbers 1 to 4 are local to this type and unrelated to the outer numbering.
     */
    public static final class Addrs extends MessageMicro {

        private boolean hasAddr;
        /**
         * Defaults to "", so an absent addr reads as "" from getAddr; use hasAddr to tell absence
         * from an empty value.
         */
        private String addr_ = "";
        public boolean hasAddr() { return hasAddr; }
        public String getAddr() { return addr_; }
        public Addrs setAddr(String value) { hasAddr = true; addr_ = value; return this; }

        /**
         * Field 2 string; like the others here it is kept as text and not parsed or checked.
         */
        private boolean hasGeo;
        private String geo_ = "";
        public boolean hasGeo() { return hasGeo; }
        public String getGeo() { return geo_; }
        public Addrs setGeo(String value) { hasGeo = true; geo_ = value; return this; }

        private boolean hasName;
        private String name_ = "";
        public boolean hasName() { return hasName; }
        public String getName() { return name_; }
        public Addrs setName(String value) { hasName = true; name_ = value; return this; }

        /**
         * Field 4, the only numeric field in Addrs, and the only one read with a varint tag (32)
         * instead of a length-delimited one.
         */
        private boolean hasPrecise;
        private int precise_ = 0;
        public boolean hasPrecise() { return hasPrecise; }
        public int getPrecise() { return precise_; }
        public Addrs setPrecise(int value) { hasPrecise = true; precise_ = value; return this; }

        /**
         * Writes fields 1 to 4 in order, skipping any whose flag is down; an Addrs with nothing
         * set writes no bytes at all.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasAddr) output.writeString(1, addr_);
            if (hasGeo) output.writeString(2, geo_);
            if (hasName) output.writeString(3, name_);
            if (hasPrecise) output.writeInt32(4, precise_);
        }

        /**
         * With addr "ab" and precise 1 set, this gives (1 + 1 + 2) + (1 + 1) = 6 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasAddr) size += CodedOutputStreamMicro.computeStringSize(1, addr_);
            if (hasGeo) size += CodedOutputStreamMicro.computeStringSize(2, geo_);
            if (hasName) size += CodedOutputStreamMicro.computeStringSize(3, name_);
            if (hasPrecise) size += CodedOutputStreamMicro.computeInt32Size(4, precise_);
            // Caches the total in the inherited field, as the outer message does.
            cachedSize = size;
            return size;
        }

        /**
         * Same tag loop as the outer message. A repeated field-1 record overwrites addr_ instead
         * of adding to it, since addr is a single field.
         */
        @Override
        public Addrs mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10, 18 and 26 are fields 1, 2 and 3 with wire type 2 (strings).
                    case 10: setAddr(input.readString()); break;
                    case 18: setGeo(input.readString()); break;
                    case 26: setName(input.readString()); break;
                    // 32 = (4 << 3) | 0, the varint for precise; if precise arrived with any other
                    // wire type it would fall to the default branch and be skipped.
                    case 32: setPrecise(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Sub-message for field 2 of the outer message: six optional strings numbered 1 to 6, with no
     * nested messages or lists.
     */
    public static final class BrandBar extends MessageMicro {

        private boolean hasDesc;
        private String desc_ = "";
        public boolean hasDesc() { return hasDesc; }
        public String getDesc() { return desc_; }
        /**
         * Each setter here raises its own flag only; setting desc leaves the other five absent.
         */
        public BrandBar setDesc(String value) { hasDesc = true; desc_ = value; return this; }

        private boolean hasImg;
        private String img_ = "";
        public boolean hasImg() { return hasImg; }
        public String getImg() { return img_; }
        public BrandBar setImg(String value) { hasImg = true; img_ = value; return this; }

        private boolean hasLink;
        private String link_ = "";
        public boolean hasLink() { return hasLink; }
        public String getLink() { return link_; }
        public BrandBar setLink(String value) { hasLink = true; link_ = value; return this; }

        private boolean hasSubtitle;
        private String subtitle_ = "";
        public boolean hasSubtitle() { return hasSubtitle; }
        public String getSubtitle() { return subtitle_; }
        public BrandBar setSubtitle(String value) { hasSubtitle = true; subtitle_ = value; return this; }

        private boolean hasTel;
        private String tel_ = "";
        public boolean hasTel() { return hasTel; }
        public String getTel() { return tel_; }
        public BrandBar setTel(String value) { hasTel = true; tel_ = value; return this; }

        private boolean hasTitle;
        private String title_ = "";
        public boolean hasTitle() { return hasTitle; }
        public String getTitle() { return title_; }
        public BrandBar setTitle(String value) { hasTitle = true; title_ = value; return this; }

        /**
         * Writes the six strings in field order. If all six are set to "", the output is 6 × (1
         * tag + 1 zero length) = 12 bytes.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDesc) output.writeString(1, desc_);
            if (hasImg) output.writeString(2, img_);
            if (hasLink) output.writeString(3, link_);
            if (hasSubtitle) output.writeString(4, subtitle_);
            if (hasTel) output.writeString(5, tel_);
            if (hasTitle) output.writeString(6, title_);
        }

        /**
         * Mirrors writeTo; for title "Hi" alone the total is 1 + 1 + 2 = 4.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDesc) size += CodedOutputStreamMicro.computeStringSize(1, desc_);
            if (hasImg) size += CodedOutputStreamMicro.computeStringSize(2, img_);
            if (hasLink) size += CodedOutputStreamMicro.computeStringSize(3, link_);
            if (hasSubtitle) size += CodedOutputStreamMicro.computeStringSize(4, subtitle_);
            if (hasTel) size += CodedOutputStreamMicro.computeStringSize(5, tel_);
            if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(6, title_);
            cachedSize = size;
            return size;
        }

        /**
         * Tags are 8n + 2 for field n: 10, 18, 26, 34, 42 and 50 cover fields 1 to 6 in order.
         */
        @Override
        public BrandBar mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // A repeated record for the same field overwrites the earlier string; the last
                    // one read wins.
                    case 10: setDesc(input.readString()); break;
                    case 18: setImg(input.readString()); break;
                    case 26: setLink(input.readString()); break;
                    case 34: setSubtitle(input.readString()); break;
                    case 42: setTel(input.readString()); break;
                    case 50: setTitle(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Sub-message for field 3 of the outer message: a list of full Contents records under field 1
     * plus one string under field 2, so each entry can carry any number of complete content
     * records.
     */
    public static final class Children extends MessageMicro {

        /**
         * Lazily allocated like the outer lists; it holds the same Contents type that the outer
         * message keeps under its field 4.
         */
        private List<Contents> childrenContent_ = Collections.emptyList();
        public List<Contents> getChildrenContentList() { return childrenContent_; }
        public int getChildrenContentCount() { return childrenContent_.size(); }
        public Contents getChildrenContent(int index) { return childrenContent_.get(index); }
        /**
         * Swaps the empty placeholder for an ArrayList on first use, then appends; mergeFrom calls
         * it once per field-1 record.
         */
        public Children addChildrenContent(Contents value) {
            if (childrenContent_.isEmpty()) childrenContent_ = new ArrayList<Contents>();
            childrenContent_.add(value);
            return this;
        }

        /**
         * Single string under field 2. The name is used here as it is spelled in the code, and the
         * getter and setter follow the same spelling.
         */
        private boolean hasFaterId;
        private String faterId_ = "";
        public boolean hasFaterId() { return hasFaterId; }
        public String getFaterId() { return faterId_; }
        public Children setFaterId(String value) { hasFaterId = true; faterId_ = value; return this; }

        /**
         * All Contents entries are written before faterId because field 1 precedes field 2,
         * whatever order they were set in.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Contents element : childrenContent_) output.writeMessage(1, element);
            if (hasFaterId) output.writeString(2, faterId_);
        }

        /**
         * An entry with one empty Contents and faterId "a" sums to (1 + 1 + 0) + (1 + 1 + 1) = 5
         * bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Contents element : childrenContent_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
            if (hasFaterId) size += CodedOutputStreamMicro.computeStringSize(2, faterId_);
            cachedSize = size;
            return size;
        }

        /**
         * Accepts fields in any order on input; only writeTo fixes the order.
         */
        @Override
        public Children mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 = (1 << 3) | 2; each record is parsed into a fresh Contents with its own
                    // full field set, then appended.
                    case 10: { Contents value = new Contents(); input.readMessage(value); addChildrenContent(value); break; }
                    case 18: setFaterId(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * The largest message: 29 optional fields numbered 1 to 29, mixing int32s, strings, one bytes
     * field, one repeated string list and three nested messages (Button, Ext, Show). Fields 16 and
     * up need two-byte tags, because (16 << 3) | 2 = 130 no longer fits in a single varint byte.
     */
    public static final class Contents extends MessageMicro {

        /**
         * Field 1, varint. The int fields in this class all default to 0 and are only written once
         * their setter has run.
         */
        private boolean hasAccFlag;
        private int accFlag_ = 0;
        public boolean hasAccFlag() { return hasAccFlag; }
        public int getAccFlag() { return accFlag_; }
        public Contents setAccFlag(int value) { hasAccFlag = true; accFlag_ = value; return this; }

        private boolean hasAddr;
        private String addr_ = "";
        public boolean hasAddr() { return hasAddr; }
        public String getAddr() { return addr_; }
        public Contents setAddr(String value) { hasAddr = true; addr_ = value; return this; }

        private boolean hasAoi;
        private String aoi_ = "";
        public boolean hasAoi() { return hasAoi; }
        public String getAoi() { return aoi_; }
        public Contents setAoi(String value) { hasAoi = true; aoi_ = value; return this; }

        /**
         * Field 4; null until setButton, and written as a nested record only when hasButton is
         * true.
         */
        private boolean hasButton;
        private Button button_ = null;
        public boolean hasButton() { return hasButton; }
        public Button getButton() { return button_; }
        public Contents setButton(Button value) { hasButton = true; button_ = value; return this; }

        /**
         * Field 5 holds raw bytes, defaulting to the library's empty byte string. It is written
         * length-prefixed like a string but with no UTF-8 conversion.
         */
        private boolean hasCloudTemplate;
        private ByteStringMicro cloudTemplate_ = ByteStringMicro.EMPTY;
        public boolean hasCloudTemplate() { return hasCloudTemplate; }
        public ByteStringMicro getCloudTemplate() { return cloudTemplate_; }
        public Contents setCloudTemplate(ByteStringMicro value) { hasCloudTemplate = true; cloudTemplate_ = value; return this; }

        /**
         * Field 6; endTime_ and startTime_ (field 24) are plain strings with no format checks.
         */
        private boolean hasEndTime;
        private String endTime_ = "";
        public boolean hasEndTime() { return hasEndTime; }
        public String getEndTime() { return endTime_; }
        public Contents setEndTime(String value) { hasEndTime = true; endTime_ = value; return this; }

        /**
         * Field 7 leads to the deepest branch of the tree: Ext, then DetailInfo, then BookInfo,
         * then Coms, Tel or Web.
         */
        private boolean hasExt;
        private Ext ext_ = null;
        public boolean hasExt() { return hasExt; }
        public Ext getExt() { return ext_; }
        public Contents setExt(Ext value) { hasExt = true; ext_ = value; return this; }

        /**
         * Field 8, a plain int32 with no range checks on set or read.
         */
        private boolean hasFatherSon;
        private int fatherSon_ = 0;
        public boolean hasFatherSon() { return hasFatherSon; }
        public int getFatherSon() { return fatherSon_; }
        public Contents setFatherSon(int value) { hasFatherSon = true; fatherSon_ = value; return this; }

        private boolean hasGeo;
        private String geo_ = "";
        public boolean hasGeo() { return hasGeo; }
        public String getGeo() { return geo_; }
        public Contents setGeo(String value) { hasGeo = true; geo_ = value; return this; }

        /**
         * The presence flag is named hasHasRtbus because the field itself is hasRtbus;
         * hasHasRtbus() reports presence and getHasRtbus() returns the int value.
         */
        private boolean hasHasRtbus;
        private int hasRtbus_ = 0;
        public boolean hasHasRtbus() { return hasHasRtbus; }
        public int getHasRtbus() { return hasRtbus_; }
        public Contents setHasRtbus(int value) { hasHasRtbus = true; hasRtbus_ = value; return this; }

        /**
         * Field 11, a string, while indoorPano_ below is field 12, an int; the two indoor fields
         * use different wire types.
         */
        private boolean hasIndoorFloor;
        private String indoorFloor_ = "";
        public boolean hasIndoorFloor() { return hasIndoorFloor; }
        public String getIndoorFloor() { return indoorFloor_; }
        public Contents setIndoorFloor(String value) { hasIndoorFloor = true; indoorFloor_ = value; return this; }

        private boolean hasIndoorPano;
        private int indoorPano_ = 0;
        public boolean hasIndoorPano() { return hasIndoorPano; }
        public int getIndoorPano() { return indoorPano_; }
        public Contents setIndoorPano(int value) { hasIndoorPano = true; indoorPano_ = value; return this; }

        private boolean hasIndoorParentUid;
        private String indoorParentUid_ = "";
        public boolean hasIndoorParentUid() { return hasIndoorParentUid; }
        public String getIndoorParentUid() { return indoorParentUid_; }
        public Contents setIndoorParentUid(String value) { hasIndoorParentUid = true; indoorParentUid_ = value; return this; }

        /**
         * Field 14. The varint fields from here through listShow_ (field 15) still use one-byte
         * tags.
         */
        private boolean hasKindtype;
        private int kindtype_ = 0;
        public boolean hasKindtype() { return hasKindtype; }
        public int getKindtype() { return kindtype_; }
        public Contents setKindtype(int value) { hasKindtype = true; kindtype_ = value; return this; }

        private boolean hasListShow;
        private int listShow_ = 0;
        public boolean hasListShow() { return hasListShow; }
        public int getListShow() { return listShow_; }
        public Contents setListShow(int value) { hasListShow = true; listShow_ = value; return this; }

        /**
         * Field 16, the first field in Contents whose tag takes two bytes on the wire.
         */
        private boolean hasName;
        private String name_ = "";
        public boolean hasName() { return hasName; }
        public String getName() { return name_; }
        public Contents setName(String value) { hasName = true; name_ = value; return this; }

        private boolean hasNewCatalogId;
        private String newCatalogId_ = "";
        public boolean hasNewCatalogId() { return hasNewCatalogId; }
        public String getNewCatalogId() { return newCatalogId_; }
        public Contents setNewCatalogId(String value) { hasNewCatalogId = true; newCatalogId_ = value; return this; }

        private boolean hasPano;
        private int pano_ = 0;
        public boolean hasPano() { return hasPano; }
        public int getPano() { return pano_; }
        public Contents setPano(int value) { hasPano = true; pano_ = value; return this; }

        /**
         * Field 19 is the int, and field 20 below holds a separate string; the two are set and
         * written independently.
         */
        private boolean hasPoiType;
        private int poiType_ = 0;
        public boolean hasPoiType() { return hasPoiType; }
        public int getPoiType() { return poiType_; }
        public Contents setPoiType(int value) { hasPoiType = true; poiType_ = value; return this; }

        private boolean hasPoiTypeText;
        private String poiTypeText_ = "";
        public boolean hasPoiTypeText() { return hasPoiTypeText; }
        public String getPoiTypeText() { return poiTypeText_; }
        public Contents setPoiTypeText(String value) { hasPoiTypeText = true; poiTypeText_ = value; return this; }

        /**
         * Field 21 is the only list in Contents. Each string becomes its own field-21 record, so
         * three reasons cost three separate tags.
         */
        private List<String> recReason_ = Collections.emptyList();
        public List<String> getRecReasonList() { return recReason_; }
        public int getRecReasonCount() { return recReason_.size(); }
        public String getRecReason(int index) { return recReason_.get(index); }
        /**
         * Appends after the usual lazy swap; empty strings and duplicates are kept as separate
         * entries.
         */
        public Contents addRecReason(String value) {
            if (recReason_.isEmpty()) recReason_ = new ArrayList<String>();
            recReason_.add(value);
            return this;
        }

        private boolean hasRtbusUpdateTime;
        private String rtbusUpdateTime_ = "";
        public boolean hasRtbusUpdateTime() { return hasRtbusUpdateTime; }
        public String getRtbusUpdateTime() { return rtbusUpdateTime_; }
        public Contents setRtbusUpdateTime(String value) { hasRtbusUpdateTime = true; rtbusUpdateTime_ = value; return this; }

        /**
         * Field 23, a Show message whose members are all int32s, even those whose names match
         * string fields elsewhere.
         */
        private boolean hasShow;
        private Show show_ = null;
        public boolean hasShow() { return hasShow; }
        public Show getShow() { return show_; }
        public Contents setShow(Show value) { hasShow = true; show_ = value; return this; }

        private boolean hasStartTime;
        private String startTime_ = "";
        public boolean hasStartTime() { return hasStartTime; }
        public String getStartTime() { return startTime_; }
        public Contents setStartTime(String value) { hasStartTime = true; startTime_ = value; return this; }

        private boolean hasTel;
        private String tel_ = "";
        public boolean hasTel() { return hasTel; }
        public String getTel() { return tel_; }
        public Contents setTel(String value) { hasTel = true; tel_ = value; return this; }

        private boolean hasTipRtbus;
        private String tipRtbus_ = "";
        public boolean hasTipRtbus() { return hasTipRtbus; }
        public String getTipRtbus() { return tipRtbus_; }
        public Contents setTipRtbus(String value) { hasTipRtbus = true; tipRtbus_ = value; return this; }

        /**
         * Field 27, a string; nothing in this class checks it for uniqueness across entries.
         */
        private boolean hasUid;
        private String uid_ = "";
        public boolean hasUid() { return hasUid; }
        public String getUid() { return uid_; }
        public Contents setUid(String value) { hasUid = true; uid_ = value; return this; }

        /**
         * Fields 28 and 29 continue the numbering after tel, tipRtbus and uid, so their tags 224
         * and 232 are both two bytes.
         */
        private boolean hasViewType;
        private int viewType_ = 0;
        public boolean hasViewType() { return hasViewType; }
        public int getViewType() { return viewType_; }
        public Contents setViewType(int value) { hasViewType = true; viewType_ = value; return this; }

        private boolean hasIconId;
        private int iconId_ = 0;
        public boolean hasIconId() { return hasIconId; }
        public int getIconId() { return iconId_; }
        public Contents setIconId(int value) { hasIconId = true; iconId_ = value; return this; }

        /**
         * Writes the 29 fields in number order, each gated by its flag, with recReason entries
         * placed at position 21 among them.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasAccFlag) output.writeInt32(1, accFlag_);
            if (hasAddr) output.writeString(2, addr_);
            if (hasAoi) output.writeString(3, aoi_);
            if (hasButton) output.writeMessage(4, button_);
            // writeBytes writes the byte string's length and contents as given.
            if (hasCloudTemplate) output.writeBytes(5, cloudTemplate_);
            if (hasEndTime) output.writeString(6, endTime_);
            if (hasExt) output.writeMessage(7, ext_);
            if (hasFatherSon) output.writeInt32(8, fatherSon_);
            if (hasGeo) output.writeString(9, geo_);
            if (hasHasRtbus) output.writeInt32(10, hasRtbus_);
            if (hasIndoorFloor) output.writeString(11, indoorFloor_);
            if (hasIndoorPano) output.writeInt32(12, indoorPano_);
            if (hasIndoorParentUid) output.writeString(13, indoorParentUid_);
            if (hasKindtype) output.writeInt32(14, kindtype_);
            if (hasListShow) output.writeInt32(15, listShow_);
            // Field 16 takes a two-byte tag: a name of "x" costs 2 + 1 + 1 = 4 bytes, against 3
            // for the same text in field 2.
            if (hasName) output.writeString(16, name_);
            if (hasNewCatalogId) output.writeString(17, newCatalogId_);
            if (hasPano) output.writeInt32(18, pano_);
            if (hasPoiType) output.writeInt32(19, poiType_);
            if (hasPoiTypeText) output.writeString(20, poiTypeText_);
            // Loops over the list, so an empty list writes nothing and needs no flag.
            for (String element : recReason_) output.writeString(21, element);
            if (hasRtbusUpdateTime) output.writeString(22, rtbusUpdateTime_);
            if (hasShow) output.writeMessage(23, show_);
            if (hasStartTime) output.writeString(24, startTime_);
            if (hasTel) output.writeString(25, tel_);
            if (hasTipRtbus) output.writeString(26, tipRtbus_);
            if (hasUid) output.writeString(27, uid_);
            if (hasViewType) output.writeInt32(28, viewType_);
            // The last field; a value of 5 takes 2 tag bytes + 1 value byte = 3 bytes.
            if (hasIconId) output.writeInt32(29, iconId_);
        }

        /**
         * Must sum exactly what writeTo emits; the two-byte tags of fields 16 to 29 are accounted
         * for inside the compute helpers, not here.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasAccFlag) size += CodedOutputStreamMicro.computeInt32Size(1, accFlag_);
            if (hasAddr) size += CodedOutputStreamMicro.computeStringSize(2, addr_);
            if (hasAoi) size += CodedOutputStreamMicro.computeStringSize(3, aoi_);
            if (hasButton) size += CodedOutputStreamMicro.computeMessageSize(4, button_);
            // computeBytesSize counts tag, length varint and raw length; 300 bytes of template
            // cost 1 + 2 + 300 = 303.
            if (hasCloudTemplate) size += CodedOutputStreamMicro.computeBytesSize(5, cloudTemplate_);
            if (hasEndTime) size += CodedOutputStreamMicro.computeStringSize(6, endTime_);
            if (hasExt) size += CodedOutputStreamMicro.computeMessageSize(7, ext_);
            if (hasFatherSon) size += CodedOutputStreamMicro.computeInt32Size(8, fatherSon_);
            if (hasGeo) size += CodedOutputStreamMicro.computeStringSize(9, geo_);
            if (hasHasRtbus) size += CodedOutputStreamMicro.computeInt32Size(10, hasRtbus_);
            if (hasIndoorFloor) size += CodedOutputStreamMicro.computeStringSize(11, indoorFloor_);
            if (hasIndoorPano) size += CodedOutputStreamMicro.computeInt32Size(12, indoorPano_);
            if (hasIndoorParentUid) size += CodedOutputStreamMicro.computeStringSize(13, indoorParentUid_);
            if (hasKindtype) size += CodedOutputStreamMicro.computeInt32Size(14, kindtype_);
            if (hasListShow) size += CodedOutputStreamMicro.computeInt32Size(15, listShow_);
            if (hasName) size += CodedOutputStreamMicro.computeStringSize(16, name_);
            if (hasNewCatalogId) size += CodedOutputStreamMicro.computeStringSize(17, newCatalogId_);
            if (hasPano) size += CodedOutputStreamMicro.computeInt32Size(18, pano_);
            if (hasPoiType) size += CodedOutputStreamMicro.computeInt32Size(19, poiType_);
            if (hasPoiTypeText) size += CodedOutputStreamMicro.computeStringSize(20, poiTypeText_);
            // Each reason adds its own tag and length: ["a", "bc"] adds (2 + 1 + 1) + (2 + 1 + 2)
            // = 9 bytes.
            for (String element : recReason_) size += CodedOutputStreamMicro.computeStringSize(21, element);
            if (hasRtbusUpdateTime) size += CodedOutputStreamMicro.computeStringSize(22, rtbusUpdateTime_);
            if (hasShow) size += CodedOutputStreamMicro.computeMessageSize(23, show_);
            if (hasStartTime) size += CodedOutputStreamMicro.computeStringSize(24, startTime_);
            if (hasTel) size += CodedOutputStreamMicro.computeStringSize(25, tel_);
            if (hasTipRtbus) size += CodedOutputStreamMicro.computeStringSize(26, tipRtbus_);
            if (hasUid) size += CodedOutputStreamMicro.computeStringSize(27, uid_);
            if (hasViewType) size += CodedOutputStreamMicro.computeInt32Size(28, viewType_);
            if (hasIconId) size += CodedOutputStreamMicro.computeInt32Size(29, iconId_);
            cachedSize = size;
            return size;
        }

        /**
         * Dispatches on 29 tag values; any field number beyond 29, or a known field with a
         * mismatched wire type, goes to the default branch.
         */
        @Override
        public Contents mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 = (1 << 3) | 0, the varint accFlag.
                    case 8: setAccFlag(input.readInt32()); break;
                    case 18: setAddr(input.readString()); break;
                    case 26: setAoi(input.readString()); break;
                    // 34 = (4 << 3) | 2. Each Button record parses into a new Button, so a second
                    // one replaces the first.
                    case 34: { Button value = new Button(); input.readMessage(value); setButton(value); break; }
                    // 42 = (5 << 3) | 2; readBytes returns the record's bytes as a byte string
                    // without text decoding.
                    case 42: setCloudTemplate(input.readBytes()); break;
                    case 50: setEndTime(input.readString()); break;
                    case 58: { Ext value = new Ext(); input.readMessage(value); setExt(value); break; }
                    case 64: setFatherSon(input.readInt32()); break;
                    case 74: setGeo(input.readString()); break;
                    case 80: setHasRtbus(input.readInt32()); break;
                    case 90: setIndoorFloor(input.readString()); break;
                    case 96: setIndoorPano(input.readInt32()); break;
                    case 106: setIndoorParentUid(input.readString()); break;
                    case 112: setKindtype(input.readInt32()); break;
                    case 120: setListShow(input.readInt32()); break;
                    // 130 = (16 << 3) | 2; readTag decodes the two-byte varint, so this case
                    // compares against the full value.
                    case 130: setName(input.readString()); break;
                    case 138: setNewCatalogId(input.readString()); break;
                    case 144: setPano(input.readInt32()); break;
                    case 152: setPoiType(input.readInt32()); break;
                    case 162: setPoiTypeText(input.readString()); break;
                    // 170 = (21 << 3) | 2; this is the one case that appends rather than
                    // overwrites, so repeated records build the list in input order.
                    case 170: addRecReason(input.readString()); break;
                    case 178: setRtbusUpdateTime(input.readString()); break;
                    // 186 = (23 << 3) | 2, the Show sub-message.
                    case 186: { Show value = new Show(); input.readMessage(value); setShow(value); break; }
                    case 194: setStartTime(input.readString()); break;
                    case 202: setTel(input.readString()); break;
                    case 210: setTipRtbus(input.readString()); break;
                    case 218: setUid(input.readString()); break;
                    // 224 = (28 << 3) | 0 and 232 = (29 << 3) | 0 below, both two-byte varint
                    // tags.
                    case 224: setViewType(input.readInt32()); break;
                    case 232: setIconId(input.readInt32()); break;
                    // Unknown fields are skipped and not kept, so writing this message back omits
                    // them.
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Nested message for field 4 of Contents: two optional strings, title under 1 and type
         * under 2.
         */
        public static final class Button extends MessageMicro {

            private boolean hasTitle;
            private String title_ = "";
            public boolean hasTitle() { return hasTitle; }
            public String getTitle() { return title_; }
            public Button setTitle(String value) { hasTitle = true; title_ = value; return this; }

            private boolean hasType;
            private String type_ = "";
            public boolean hasType() { return hasType; }
            public String getType() { return type_; }
            public Button setType(String value) { hasType = true; type_ = value; return this; }

            /**
             * With title "OK" and no type, this writes 1 + 1 + 2 = 4 bytes.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTitle) output.writeString(1, title_);
                if (hasType) output.writeString(2, type_);
            }

            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(1, title_);
                if (hasType) size += CodedOutputStreamMicro.computeStringSize(2, type_);
                cachedSize = size;
                return size;
            }

            /**
             * Tags 10 and 18 are fields 1 and 2 as strings; any other tag is skipped.
             */
            @Override
            public Button mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setTitle(input.readString()); break;
                        case 18: setType(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Nested message for field 7 of Contents: an optional DetailInfo under field 1 and a
         * string under field 2.
         */
        public static final class Ext extends MessageMicro {

            private boolean hasDetailInfo;
            /**
             * Null until setDetailInfo; reading getDetailInfo without checking hasDetailInfo can
             * return null.
             */
            private DetailInfo detailInfo_ = null;
            public boolean hasDetailInfo() { return hasDetailInfo; }
            public DetailInfo getDetailInfo() { return detailInfo_; }
            public Ext setDetailInfo(DetailInfo value) { hasDetailInfo = true; detailInfo_ = value; return this; }

            private boolean hasSrcName;
            private String srcName_ = "";
            public boolean hasSrcName() { return hasSrcName; }
            public String getSrcName() { return srcName_; }
            public Ext setSrcName(String value) { hasSrcName = true; srcName_ = value; return this; }

            /**
             * The DetailInfo record is written before srcName because it has the lower field
             * number.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDetailInfo) output.writeMessage(1, detailInfo_);
                if (hasSrcName) output.writeString(2, srcName_);
            }

            /**
             * An Ext holding an empty DetailInfo and nothing else still sums to 1 + 1 + 0 = 2
             * bytes, since the flag is set.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasDetailInfo) size += CodedOutputStreamMicro.computeMessageSize(1, detailInfo_);
                if (hasSrcName) size += CodedOutputStreamMicro.computeStringSize(2, srcName_);
                cachedSize = size;
                return size;
            }

            /**
             * 10 = (1 << 3) | 2 parses a fresh DetailInfo, so a later field-1 record replaces the
             * earlier one.
             */
            @Override
            public Ext mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: { DetailInfo value = new DetailInfo(); input.readMessage(value); setDetailInfo(value); break; }
                        case 18: setSrcName(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }

            /**
             * Nested message for field 1 of Ext: 24 optional fields, five of them sub-messages
             * (BookInfo, GrouponInfo, Meishipaihao, OrilInfo, PremiumInfo) and one a repeated
             * string list. Counts, ratings and prices such as commentNum_ and price_ are held as
             * strings, so no numeric parsing happens here.
             */
            public static final class DetailInfo extends MessageMicro {

                private boolean hasBookInfo;
                private BookInfo bookInfo_ = null;
                public boolean hasBookInfo() { return hasBookInfo; }
                public BookInfo getBookInfo() { return bookInfo_; }
                public DetailInfo setBookInfo(BookInfo value) { hasBookInfo = true; bookInfo_ = value; return this; }

                private boolean hasCommentNum;
                /**
                 * A string, not an int; whatever text arrives is kept as is.
                 */
                private String commentNum_ = "";
                public boolean hasCommentNum() { return hasCommentNum; }
                public String getCommentNum() { return commentNum_; }
                public DetailInfo setCommentNum(String value) { hasCommentNum = true; commentNum_ = value; return this; }

                private boolean hasDiscount;
                private String discount_ = "";
                public boolean hasDiscount() { return hasDiscount; }
                public String getDiscount() { return discount_; }
                public DetailInfo setDiscount(String value) { hasDiscount = true; discount_ = value; return this; }

                /**
                 * Field 4, one of the few int32 fields here; the others are 8, 10, 13 and 17.
                 */
                private boolean hasDiscountTotal;
                private int discountTotal_ = 0;
                public boolean hasDiscountTotal() { return hasDiscountTotal; }
                public int getDiscountTotal() { return discountTotal_; }
                public DetailInfo setDiscountTotal(int value) { hasDiscountTotal = true; discountTotal_ = value; return this; }

                /**
                 * Field 5, the only list in DetailInfo; lazily allocated like the other lists in
                 * this tree.
                 */
                private List<String> flag_ = Collections.emptyList();
                public List<String> getFlagList() { return flag_; }
                public int getFlagCount() { return flag_.size(); }
                public String getFlag(int index) { return flag_.get(index); }
                /**
                 * Appends after swapping in an ArrayList on first use; mergeFrom calls it once per
                 * field-5 record.
                 */
                public DetailInfo addFlag(String value) {
                    if (flag_.isEmpty()) flag_ = new ArrayList<String>();
                    flag_.add(value);
                    return this;
                }

                private boolean hasFlagOnLeft;
                private String flagOnLeft_ = "";
                public boolean hasFlagOnLeft() { return hasFlagOnLeft; }
                public String getFlagOnLeft() { return flagOnLeft_; }
                public DetailInfo setFlagOnLeft(String value) { hasFlagOnLeft = true; flagOnLeft_ = value; return this; }

                private boolean hasGrade;
                private String grade_ = "";
                public boolean hasGrade() { return hasGrade; }
                public String getGrade() { return grade_; }
                public DetailInfo setGrade(String value) { hasGrade = true; grade_ = value; return this; }

                private boolean hasGrouponFlag;
                private int grouponFlag_ = 0;
                public boolean hasGrouponFlag() { return hasGrouponFlag; }
                public int getGrouponFlag() { return grouponFlag_; }
                public DetailInfo setGrouponFlag(int value) { hasGrouponFlag = true; grouponFlag_ = value; return this; }

                private boolean hasGrouponInfo;
                private GrouponInfo grouponInfo_ = null;
                public boolean hasGrouponInfo() { return hasGrouponInfo; }
                public GrouponInfo getGrouponInfo() { return grouponInfo_; }
                public DetailInfo setGrouponInfo(GrouponInfo value) { hasGrouponInfo = true; grouponInfo_ = value; return this; }

                private boolean hasGrouponTotal;
                private int grouponTotal_ = 0;
                public boolean hasGrouponTotal() { return hasGrouponTotal; }
                public int getGrouponTotal() { return grouponTotal_; }
                public DetailInfo setGrouponTotal(int value) { hasGrouponTotal = true; grouponTotal_ = value; return this; }

                private boolean hasImage;
                private String image_ = "";
                public boolean hasImage() { return hasImage; }
                public String getImage() { return image_; }
                public DetailInfo setImage(String value) { hasImage = true; image_ = value; return this; }

                /**
                 * Field 12, a sub-message holding an int and a nested Main record.
                 */
                private boolean hasMeishipaihao;
                private Meishipaihao meishipaihao_ = null;
                public boolean hasMeishipaihao() { return hasMeishipaihao; }
                public Meishipaihao getMeishipaihao() { return meishipaihao_; }
                public DetailInfo setMeishipaihao(Meishipaihao value) { hasMeishipaihao = true; meishipaihao_ = value; return this; }

                private boolean hasMovieFilmCount;
                private int movieFilmCount_ = 0;
                public boolean hasMovieFilmCount() { return hasMovieFilmCount; }
                public int getMovieFilmCount() { return movieFilmCount_; }
                public DetailInfo setMovieFilmCount(int value) { hasMovieFilmCount = true; movieFilmCount_ = value; return this; }

                private boolean hasMovieFlag;
                private String movieFlag_ = "";
                public boolean hasMovieFlag() { return hasMovieFlag; }
                public String getMovieFlag() { return movieFlag_; }
                public DetailInfo setMovieFlag(String value) { hasMovieFlag = true; movieFlag_ = value; return this; }

                /**
                 * Field 15, a sub-message whose only content is a list of OrilDetail entries.
                 */
                private boolean hasOrilInfo;
                private OrilInfo orilInfo_ = null;
                public boolean hasOrilInfo() { return hasOrilInfo; }
                public OrilInfo getOrilInfo() { return orilInfo_; }
                public DetailInfo setOrilInfo(OrilInfo value) { hasOrilInfo = true; orilInfo_ = value; return this; }

                /**
                 * Field 16, the first DetailInfo field with a two-byte tag.
                 */
                private boolean hasOverallRating;
                private String overallRating_ = "";
                public boolean hasOverallRating() { return hasOverallRating; }
                public String getOverallRating() { return overallRating_; }
                public DetailInfo setOverallRating(String value) { hasOverallRating = true; overallRating_ = value; return this; }

                private boolean hasPremiumFlag;
                private int premiumFlag_ = 0;
                public boolean hasPremiumFlag() { return hasPremiumFlag; }
                public int getPremiumFlag() { return premiumFlag_; }
                public DetailInfo setPremiumFlag(int value) { hasPremiumFlag = true; premiumFlag_ = value; return this; }

                private boolean hasPremiumInfo;
                private PremiumInfo premiumInfo_ = null;
                public boolean hasPremiumInfo() { return hasPremiumInfo; }
                public PremiumInfo getPremiumInfo() { return premiumInfo_; }
                public DetailInfo setPremiumInfo(PremiumInfo value) { hasPremiumInfo = true; premiumInfo_ = value; return this; }

                private boolean hasPrice;
                private String price_ = "";
                public boolean hasPrice() { return hasPrice; }
                public String getPrice() { return price_; }
                public DetailInfo setPrice(String value) { hasPrice = true; price_ = value; return this; }

                private boolean hasPriceText;
                private String priceText_ = "";
                public boolean hasPriceText() { return hasPriceText; }
                public String getPriceText() { return priceText_; }
                public DetailInfo setPriceText(String value) { hasPriceText = true; priceText_ = value; return this; }

                private boolean hasShowInfo;
                private String showInfo_ = "";
                public boolean hasShowInfo() { return hasShowInfo; }
                public String getShowInfo() { return showInfo_; }
                public DetailInfo setShowInfo(String value) { hasShowInfo = true; showInfo_ = value; return this; }

                /**
                 * Field 22. The name tag_ does not clash with the local variable tag in mergeFrom
                 * because of the trailing underscore.
                 */
                private boolean hasTag;
                private String tag_ = "";
                public boolean hasTag() { return hasTag; }
                public String getTag() { return tag_; }
                public DetailInfo setTag(String value) { hasTag = true; tag_ = value; return this; }

                private boolean hasWapBookable;
                private String wapBookable_ = "";
                public boolean hasWapBookable() { return hasWapBookable; }
                public String getWapBookable() { return wapBookable_; }
                public DetailInfo setWapBookable(String value) { hasWapBookable = true; wapBookable_ = value; return this; }

                /**
                 * Field 24, the last one; guide_ follows wapBookable_ both in number and in write
                 * order.
                 */
                private boolean hasGuide;
                private String guide_ = "";
                public boolean hasGuide() { return hasGuide; }
                public String getGuide() { return guide_; }
                public DetailInfo setGuide(String value) { hasGuide = true; guide_ = value; return this; }

                /**
                 * Writes 24 fields in number order, the flag list at position 5 between
                 * discountTotal and flagOnLeft.
                 */
                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasBookInfo) output.writeMessage(1, bookInfo_);
                    if (hasCommentNum) output.writeString(2, commentNum_);
                    if (hasDiscount) output.writeString(3, discount_);
                    if (hasDiscountTotal) output.writeInt32(4, discountTotal_);
                    // One record per flag string; an empty list contributes nothing.
                    for (String element : flag_) output.writeString(5, element);
                    if (hasFlagOnLeft) output.writeString(6, flagOnLeft_);
                    if (hasGrade) output.writeString(7, grade_);
                    if (hasGrouponFlag) output.writeInt32(8, grouponFlag_);
                    if (hasGrouponInfo) output.writeMessage(9, grouponInfo_);
                    if (hasGrouponTotal) output.writeInt32(10, grouponTotal_);
                    if (hasImage) output.writeString(11, image_);
                    if (hasMeishipaihao) output.writeMessage(12, meishipaihao_);
                    if (hasMovieFilmCount) output.writeInt32(13, movieFilmCount_);
                    if (hasMovieFlag) output.writeString(14, movieFlag_);
                    // With hasOrilInfo set and an empty list inside, this still writes tag 122 and
                    // a zero length.
                    if (hasOrilInfo) output.writeMessage(15, orilInfo_);
                    if (hasOverallRating) output.writeString(16, overallRating_);
                    if (hasPremiumFlag) output.writeInt32(17, premiumFlag_);
                    if (hasPremiumInfo) output.writeMessage(18, premiumInfo_);
                    if (hasPrice) output.writeString(19, price_);
                    if (hasPriceText) output.writeString(20, priceText_);
                    if (hasShowInfo) output.writeString(21, showInfo_);
                    if (hasTag) output.writeString(22, tag_);
                    if (hasWapBookable) output.writeString(23, wapBookable_);
                    if (hasGuide) output.writeString(24, guide_);
                }

                /**
                 * Mirrors writeTo field by field; a DetailInfo with only price "9" set sums to 2 +
                 * 1 + 1 = 4 bytes, since field 19 uses a two-byte tag.
                 */
                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasBookInfo) size += CodedOutputStreamMicro.computeMessageSize(1, bookInfo_);
                    if (hasCommentNum) size += CodedOutputStreamMicro.computeStringSize(2, commentNum_);
                    if (hasDiscount) size += CodedOutputStreamMicro.computeStringSize(3, discount_);
                    if (hasDiscountTotal) size += CodedOutputStreamMicro.computeInt32Size(4, discountTotal_);
                    // Two flags "a" and "b" add 2 × (1 + 1 + 1) = 6 bytes.
                    for (String element : flag_) size += CodedOutputStreamMicro.computeStringSize(5, element);
                    if (hasFlagOnLeft) size += CodedOutputStreamMicro.computeStringSize(6, flagOnLeft_);
                    if (hasGrade) size += CodedOutputStreamMicro.computeStringSize(7, grade_);
                    if (hasGrouponFlag) size += CodedOutputStreamMicro.computeInt32Size(8, grouponFlag_);
                    if (hasGrouponInfo) size += CodedOutputStreamMicro.computeMessageSize(9, grouponInfo_);
                    if (hasGrouponTotal) size += CodedOutputStreamMicro.computeInt32Size(10, grouponTotal_);
                    if (hasImage) size += CodedOutputStreamMicro.computeStringSize(11, image_);
                    if (hasMeishipaihao) size += CodedOutputStreamMicro.computeMessageSize(12, meishipaihao_);
                    if (hasMovieFilmCount) size += CodedOutputStreamMicro.computeInt32Size(13, movieFilmCount_);
                    if (hasMovieFlag) size += CodedOutputStreamMicro.computeStringSize(14, movieFlag_);
                    // An OrilInfo with an empty list still counts as 1 + 1 + 0 = 2 bytes once its
                    // flag is set.
                    if (hasOrilInfo) size += CodedOutputStreamMicro.computeMessageSize(15, orilInfo_);
                    if (hasOverallRating) size += CodedOutputStreamMicro.computeStringSize(16, overallRating_);
                    if (hasPremiumFlag) size += CodedOutputStreamMicro.computeInt32Size(17, premiumFlag_);
                    if (hasPremiumInfo) size += CodedOutputStreamMicro.computeMessageSize(18, premiumInfo_);
                    if (hasPrice) size += CodedOutputStreamMicro.computeStringSize(19, price_);
                    if (hasPriceText) size += CodedOutputStreamMicro.computeStringSize(20, priceText_);
                    if (hasShowInfo) size += CodedOutputStreamMicro.computeStringSize(21, showInfo_);
                    if (hasTag) size += CodedOutputStreamMicro.computeStringSize(22, tag_);
                    if (hasWapBookable) size += CodedOutputStreamMicro.computeStringSize(23, wapBookable_);
                    if (hasGuide) size += CodedOutputStreamMicro.computeStringSize(24, guide_);
                    cachedSize = size;
                    return size;
                }

                /**
                 * Five of the cases build a fresh sub-message; the rest read a string or varint
                 * straight into a setter.
                 */
                @Override
                public DetailInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // 10 = (1 << 3) | 2, the BookInfo record.
                            case 10: { BookInfo value = new BookInfo(); input.readMessage(value); setBookInfo(value); break; }
                            case 18: setCommentNum(input.readString()); break;
                            case 26: setDiscount(input.readString()); break;
                            case 32: setDiscountTotal(input.readInt32()); break;
                            // 42 = (5 << 3) | 2; this case appends to the flag list instead of
                            // overwriting.
                            case 42: addFlag(input.readString()); break;
                            case 50: setFlagOnLeft(input.readString()); break;
                            case 58: setGrade(input.readString()); break;
                            // 64 = (8 << 3) | 0; the varint fields here use tags 32, 64, 80, 104
                            // and 136.
                            case 64: setGrouponFlag(input.readInt32()); break;
                            case 74: { GrouponInfo value = new GrouponInfo(); input.readMessage(value); setGrouponInfo(value); break; }
                            case 80: setGrouponTotal(input.readInt32()); break;
                            case 90: setImage(input.readString()); break;
                            case 98: { Meishipaihao value = new Meishipaihao(); input.readMessage(value); setMeishipaihao(value); break; }
                            case 104: setMovieFilmCount(input.readInt32()); break;
                            case 114: setMovieFlag(input.readString()); break;
                            case 122: { OrilInfo value = new OrilInfo(); input.readMessage(value); setOrilInfo(value); break; }
                            // 130 = (16 << 3) | 2, the first two-byte tag in this switch.
                            case 130: setOverallRating(input.readString()); break;
                            case 136: setPremiumFlag(input.readInt32()); break;
                            case 146: { PremiumInfo value = new PremiumInfo(); input.readMessage(value); setPremiumInfo(value); break; }
                            case 154: setPrice(input.readString()); break;
                            case 162: setPriceText(input.readString()); break;
                            case 170: setShowInfo(input.readString()); break;
                            case 178: setTag(input.readString()); break;
                            case 186: setWapBookable(input.readString()); break;
                            // 194 = (24 << 3) | 2, the highest tag DetailInfo recognises.
                            case 194: setGuide(input.readString()); break;
                            default:
                                if (!parseUnknownField(input, tag)) return this;
                                break;
                        }
                    }
                }

                /**
                 * Nested message for field 1 of DetailInfo: three optional sub-messages, Coms, Tel
                 * and Web, under fields 1, 2 and 3.
                 */
                public static final class BookInfo extends MessageMicro {

                    private boolean hasComs;
                    private Coms coms_ = null;
                    public boolean hasComs() { return hasComs; }
                    public Coms getComs() { return coms_; }
                    public BookInfo setComs(Coms value) { hasComs = true; coms_ = value; return this; }

                    private boolean hasTel;
                    /**
                     * This tel_ is a Tel message, unlike the string tel_ in Contents; the two
                     * classes are unrelated apart from the name.
                     */
                    private Tel tel_ = null;
                    public boolean hasTel() { return hasTel; }
                    public Tel getTel() { return tel_; }
                    public BookInfo setTel(Tel value) { hasTel = true; tel_ = value; return this; }

                    private boolean hasWeb;
                    private Web web_ = null;
                    public boolean hasWeb() { return hasWeb; }
                    public Web getWeb() { return web_; }
                    public BookInfo setWeb(Web value) { hasWeb = true; web_ = value; return this; }

                    /**
                     * Writes only the sub-messages whose flags are set; a BookInfo with none set
                     * writes nothing.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasComs) output.writeMessage(1, coms_);
                        if (hasTel) output.writeMessage(2, tel_);
                        if (hasWeb) output.writeMessage(3, web_);
                    }

                    /**
                     * With only an empty Coms set, the total is 1 + 1 + 0 = 2 bytes.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasComs) size += CodedOutputStreamMicro.computeMessageSize(1, coms_);
                        if (hasTel) size += CodedOutputStreamMicro.computeMessageSize(2, tel_);
                        if (hasWeb) size += CodedOutputStreamMicro.computeMessageSize(3, web_);
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * Each case builds a fresh nested message and replaces any earlier one of the
                     * same field.
                     */
                    @Override
                    public BookInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: { Coms value = new Coms(); input.readMessage(value); setComs(value); break; }
                                case 18: { Tel value = new Tel(); input.readMessage(value); setTel(value); break; }
                                case 26: { Web value = new Web(); input.readMessage(value); setWeb(value); break; }
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }

                    /**
                     * Three optional strings: content 1, title 2, type 3.
                     */
                    public static final class Coms extends MessageMicro {

                        private boolean hasContent;
                        private String content_ = "";
                        public boolean hasContent() { return hasContent; }
                        public String getContent() { return content_; }
                        public Coms setContent(String value) { hasContent = true; content_ = value; return this; }

                        private boolean hasTitle;
                        private String title_ = "";
                        public boolean hasTitle() { return hasTitle; }
                        public String getTitle() { return title_; }
                        public Coms setTitle(String value) { hasTitle = true; title_ = value; return this; }

                        private boolean hasType;
                        private String type_ = "";
                        public boolean hasType() { return hasType; }
                        public String getType() { return type_; }
                        public Coms setType(String value) { hasType = true; type_ = value; return this; }

                        /**
                         * Writes content, title and type in that order when present.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasContent) output.writeString(1, content_);
                            if (hasTitle) output.writeString(2, title_);
                            if (hasType) output.writeString(3, type_);
                        }

                        /**
                         * With content "ab" and title "c", the sum is (1 + 1 + 2) + (1 + 1 + 1) =
                         * 7 bytes.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasContent) size += CodedOutputStreamMicro.computeStringSize(1, content_);
                            if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(2, title_);
                            if (hasType) size += CodedOutputStreamMicro.computeStringSize(3, type_);
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Tags 10, 18 and 26 map to fields 1, 2 and 3.
                         */
                        @Override
                        public Coms mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: setContent(input.readString()); break;
                                    case 18: setTitle(input.readString()); break;
                                    case 26: setType(input.readString()); break;
                                    default:
                                        if (!parseUnknownField(input, tag)) return this;
                                        break;
                                }
                            }
                        }
                    }

                    /**
                     * Two optional strings, content 1 and title 2. Web below has the same field
                     * layout, so bytes written by one parse into the other.
                     */
                    public static final class Tel extends MessageMicro {

                        private boolean hasContent;
                        private String content_ = "";
                        public boolean hasContent() { return hasContent; }
                        public String getContent() { return content_; }
                        public Tel setContent(String value) { hasContent = true; content_ = value; return this; }

                        private boolean hasTitle;
                        private String title_ = "";
                        public boolean hasTitle() { return hasTitle; }
                        public String getTitle() { return title_; }
                        public Tel setTitle(String value) { hasTitle = true; title_ = value; return this; }

                        /**
                         * Content first, then title, each only when set.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasContent) output.writeString(1, content_);
                            if (hasTitle) output.writeString(2, title_);
                        }

                        /**
                         * With only title "x" set, this gives 1 + 1 + 1 = 3 bytes.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasContent) size += CodedOutputStreamMicro.computeStringSize(1, content_);
                            if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(2, title_);
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Tag 10 is content and 18 is title; any other tag is skipped.
                         */
                        @Override
                        public Tel mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: setContent(input.readString()); break;
                                    case 18: setTitle(input.readString()); break;
                                    default:
                                        if (!parseUnknownField(input, tag)) return this;
                                        break;
                                }
                            }
                        }
                    }

                    /**
                     * Same two-string layout as Tel: content under 1 and title under 2.
                     */
                    public static final class Web extends MessageMicro {

                        private boolean hasContent;
                        private String content_ = "";
                        public boolean hasContent() { return hasContent; }
                        public String getContent() { return content_; }
                        public Web setContent(String value) { hasContent = true; content_ = value; return this; }

                        private boolean hasTitle;
                        private String title_ = "";
                        public boolean hasTitle() { return hasTitle; }
                        public String getTitle() { return title_; }
                        public Web setTitle(String value) { hasTitle = true; title_ = value; return this; }

                        /**
                         * Writes content then title, skipping unset ones.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasContent) output.writeString(1, content_);
                            if (hasTitle) output.writeString(2, title_);
                        }

                        /**
                         * A Web with both strings set to "" sums to 2 + 2 = 4 bytes.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasContent) size += CodedOutputStreamMicro.computeStringSize(1, content_);
                            if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(2, title_);
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Same two cases as Tel; repeated records overwrite the earlier value.
                         */
                        @Override
                        public Web mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: setContent(input.readString()); break;
                                    case 18: setTitle(input.readString()); break;
                                    default:
                                        if (!parseUnknownField(input, tag)) return this;
                                        break;
                                }
                            }
                        }
                    }
                }

                /**
                 * Nested message for field 9 of DetailInfo: seven optional strings numbered 1 to
                 * 7, prices and URLs included, all kept as text.
                 */
                public static final class GrouponInfo extends MessageMicro {

                    private boolean hasGrouponNum;
                    private String grouponNum_ = "";
                    public boolean hasGrouponNum() { return hasGrouponNum; }
                    public String getGrouponNum() { return grouponNum_; }
                    public GrouponInfo setGrouponNum(String value) { hasGrouponNum = true; grouponNum_ = value; return this; }

                    private boolean hasGrouponPrice;
                    private String grouponPrice_ = "";
                    public boolean hasGrouponPrice() { return hasGrouponPrice; }
                    public String getGrouponPrice() { return grouponPrice_; }
                    public GrouponInfo setGrouponPrice(String value) { hasGrouponPrice = true; grouponPrice_ = value; return this; }

                    private boolean hasGrouponReservation;
                    private String grouponReservation_ = "";
                    public boolean hasGrouponReservation() { return hasGrouponReservation; }
                    public String getGrouponReservation() { return grouponReservation_; }
                    public GrouponInfo setGrouponReservation(String value) { hasGrouponReservation = true; grouponReservation_ = value; return this; }

                    private boolean hasGrouponTitle;
                    private String grouponTitle_ = "";
                    public boolean hasGrouponTitle() { return hasGrouponTitle; }
                    public String getGrouponTitle() { return grouponTitle_; }
                    public GrouponInfo setGrouponTitle(String value) { hasGrouponTitle = true; grouponTitle_ = value; return this; }

                    private boolean hasGrouponUrlMobile;
                    private String grouponUrlMobile_ = "";
                    public boolean hasGrouponUrlMobile() { return hasGrouponUrlMobile; }
                    public String getGrouponUrlMobile() { return grouponUrlMobile_; }
                    public GrouponInfo setGrouponUrlMobile(String value) { hasGrouponUrlMobile = true; grouponUrlMobile_ = value; return this; }

                    private boolean hasGrouponWebappUrl;
                    private String grouponWebappUrl_ = "";
                    public boolean hasGrouponWebappUrl() { return hasGrouponWebappUrl; }
                    public String getGrouponWebappUrl() { return grouponWebappUrl_; }
                    public GrouponInfo setGrouponWebappUrl(String value) { hasGrouponWebappUrl = true; grouponWebappUrl_ = value; return this; }

                    private boolean hasRegularPrice;
                    private String regularPrice_ = "";
                    public boolean hasRegularPrice() { return hasRegularPrice; }
                    public String getRegularPrice() { return regularPrice_; }
                    public GrouponInfo setRegularPrice(String value) { hasRegularPrice = true; regularPrice_ = value; return this; }

                    /**
                     * Writes the seven strings in order; with all of them set to "" the output is
                     * 7 × 2 = 14 bytes.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasGrouponNum) output.writeString(1, grouponNum_);
                        if (hasGrouponPrice) output.writeString(2, grouponPrice_);
                        if (hasGrouponReservation) output.writeString(3, grouponReservation_);
                        if (hasGrouponTitle) output.writeString(4, grouponTitle_);
                        if (hasGrouponUrlMobile) output.writeString(5, grouponUrlMobile_);
                        if (hasGrouponWebappUrl) output.writeString(6, grouponWebappUrl_);
                        if (hasRegularPrice) output.writeString(7, regularPrice_);
                    }

                    /**
                     * Mirrors writeTo; grouponPrice "10" alone sums to 1 + 1 + 2 = 4 bytes.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasGrouponNum) size += CodedOutputStreamMicro.computeStringSize(1, grouponNum_);
                        if (hasGrouponPrice) size += CodedOutputStreamMicro.computeStringSize(2, grouponPrice_);
                        if (hasGrouponReservation) size += CodedOutputStreamMicro.computeStringSize(3, grouponReservation_);
                        if (hasGrouponTitle) size += CodedOutputStreamMicro.computeStringSize(4, grouponTitle_);
                        if (hasGrouponUrlMobile) size += CodedOutputStreamMicro.computeStringSize(5, grouponUrlMobile_);
                        if (hasGrouponWebappUrl) size += CodedOutputStreamMicro.computeStringSize(6, grouponWebappUrl_);
                        if (hasRegularPrice) size += CodedOutputStreamMicro.computeStringSize(7, regularPrice_);
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * Tags run 10 to 58 in steps of 8, one per string field 1 to 7.
                     */
                    @Override
                    public GrouponInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: setGrouponNum(input.readString()); break;
                                case 18: setGrouponPrice(input.readString()); break;
                                case 26: setGrouponReservation(input.readString()); break;
                                case 34: setGrouponTitle(input.readString()); break;
                                case 42: setGrouponUrlMobile(input.readString()); break;
                                case 50: setGrouponWebappUrl(input.readString()); break;
                                case 58: setRegularPrice(input.readString()); break;
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }
                }

                /**
                 * Nested message for field 12 of DetailInfo: an int32 under field 1 and a Main
                 * sub-message under field 2.
                 */
                public static final class Meishipaihao extends MessageMicro {

                    /**
                     * Held as an int, not a boolean, so any int32 value read from the input is
                     * kept.
                     */
                    private boolean hasIsOk;
                    private int isOk_ = 0;
                    public boolean hasIsOk() { return hasIsOk; }
                    public int getIsOk() { return isOk_; }
                    public Meishipaihao setIsOk(int value) { hasIsOk = true; isOk_ = value; return this; }

                    private boolean hasMain;
                    private Main main_ = null;
                    public boolean hasMain() { return hasMain; }
                    public Main getMain() { return main_; }
                    public Meishipaihao setMain(Main value) { hasMain = true; main_ = value; return this; }

                    /**
                     * Int first, then the Main record, matching field order.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasIsOk) output.writeInt32(1, isOk_);
                        if (hasMain) output.writeMessage(2, main_);
                    }

                    /**
                     * isOk 1 with an empty Main sums to (1 + 1) + (1 + 1 + 0) = 4 bytes.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasIsOk) size += CodedOutputStreamMicro.computeInt32Size(1, isOk_);
                        if (hasMain) size += CodedOutputStreamMicro.computeMessageSize(2, main_);
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * 8 = (1 << 3) | 0 reads the varint; 18 = (2 << 3) | 2 parses a fresh Main.
                     */
                    @Override
                    public Meishipaihao mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 8: setIsOk(input.readInt32()); break;
                                case 18: { Main value = new Main(); input.readMessage(value); setMain(value); break; }
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }

                    /**
                     * Two optional strings, thirdFrom under 1 and thirdId under 2.
                     */
                    public static final class Main extends MessageMicro {

                        private boolean hasThirdFrom;
                        private String thirdFrom_ = "";
                        public boolean hasThirdFrom() { return hasThirdFrom; }
                        public String getThirdFrom() { return thirdFrom_; }
                        public Main setThirdFrom(String value) { hasThirdFrom = true; thirdFrom_ = value; return this; }

                        private boolean hasThirdId;
                        private String thirdId_ = "";
                        public boolean hasThirdId() { return hasThirdId; }
                        public String getThirdId() { return thirdId_; }
                        public Main setThirdId(String value) { hasThirdId = true; thirdId_ = value; return this; }

                        /**
                         * Writes thirdFrom then thirdId when present.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasThirdFrom) output.writeString(1, thirdFrom_);
                            if (hasThirdId) output.writeString(2, thirdId_);
                        }

                        /**
                         * thirdId "42" alone gives 1 + 1 + 2 = 4 bytes.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasThirdFrom) size += CodedOutputStreamMicro.computeStringSize(1, thirdFrom_);
                            if (hasThirdId) size += CodedOutputStreamMicro.computeStringSize(2, thirdId_);
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Tags 10 and 18; anything else is skipped.
                         */
                        @Override
                        public Main mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: setThirdFrom(input.readString()); break;
                                    case 18: setThirdId(input.readString()); break;
                                    default:
                                        if (!parseUnknownField(input, tag)) return this;
                                        break;
                                }
                            }
                        }
                    }
                }

                /**
                 * Nested message for field 15 of DetailInfo whose only content is a list of
                 * OrilDetail under field 1; it has no has-flags of its own.
                 */
                public static final class OrilInfo extends MessageMicro {

                    private List<OrilDetail> orilDetail_ = Collections.emptyList();
                    public List<OrilDetail> getOrilDetailList() { return orilDetail_; }
                    public int getOrilDetailCount() { return orilDetail_.size(); }
                    public OrilDetail getOrilDetail(int index) { return orilDetail_.get(index); }
                    /**
                     * Lazy swap then append; mergeFrom calls this once per field-1 record.
                     */
                    public OrilInfo addOrilDetail(OrilDetail value) {
                        if (orilDetail_.isEmpty()) orilDetail_ = new ArrayList<OrilDetail>();
                        orilDetail_.add(value);
                        return this;
                    }

                    /**
                     * One record per entry, in list order; an empty list writes nothing.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        for (OrilDetail element : orilDetail_) output.writeMessage(1, element);
                    }

                    /**
                     * Two empty OrilDetail entries add 2 × (1 + 1 + 0) = 4 bytes.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        for (OrilDetail element : orilDetail_) size += CodedOutputStreamMicro.computeMessageSize(1, element);
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * Each tag 10 record becomes a new OrilDetail appended to the list.
                     */
                    @Override
                    public OrilInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: { OrilDetail value = new OrilDetail(); input.readMessage(value); addOrilDetail(value); break; }
                                default:
                                    if (!parseUnknownField(input, tag)) return this;
                                    break;
                            }
                        }
                    }

                    /**
                     * Two optional strings, orilPrice under 1 and orilType under 2.
                     */
                    public static final class OrilDetail extends MessageMicro {

                        private boolean hasOrilPrice;
                        private String orilPrice_ = "";
                        public boolean hasOrilPrice() { return hasOrilPrice; }
                        public String getOrilPrice() { return orilPrice_; }
                        public OrilDetail setOrilPrice(String value) { hasOrilPrice = true; orilPrice_ = value; return this; }

                        private boolean hasOrilType;
                        private String orilType_ = "";
                        public boolean hasOrilType() { return hasOrilType; }
                        public String getOrilType() { return orilType_; }
                        public OrilDetail setOrilType(String value) { hasOrilType = true; orilType_ = value; return this; }

                        /**
                         * Price first, then type, each only when set.
                         */
                        @Override
                        public void writeTo(CodedOutputStreamMicro output) throws IOException {
                            if (hasOrilPrice) output.writeString(1, orilPrice_);
                            if (hasOrilType) output.writeString(2, orilType_);
                        }

                        /**
                         * orilPrice "5" alone sums to 1 + 1 + 1 = 3 bytes.
                         */
                        @Override
                        public int getSerializedSize() {
                            int size = 0;
                            if (hasOrilPrice) size += CodedOutputStreamMicro.computeStringSize(1, orilPrice_);
                            if (hasOrilType) size += CodedOutputStreamMicro.computeStringSize(2, orilType_);
                            cachedSize = size;
                            return size;
                        }

                        /**
                         * Tag 10 sets orilPrice and 18 sets orilType; a later record overwrites an
                         * earlier one.
                         */
                        @Override
                        public OrilDetail mergeFrom(CodedInputStreamMicro input) throws IOException {
                            while (true) {
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        return this;
                                    case 10: setOrilPrice(input.readString()); break;
                                    case 18: setOrilType(input.readString()); break;
                                    default:
                                        if (!parseUnknownField(input, tag)) return this;
                                        break;
                                }
                            }
                        }
                    }
                }

                /**
                 * Nested message for field 18 of DetailInfo: four optional strings numbered 1 to
                 * 4.
                 */
                public static final class PremiumInfo extends MessageMicro {

                    private boolean hasDiscountContent;
                    private String discountContent_ = "";
                    public boolean hasDiscountContent() { return hasDiscountContent; }
                    public String getDiscountContent() { return discountContent_; }
                    public PremiumInfo setDiscountContent(String value) { hasDiscountContent = true; discountContent_ = value; return this; }

                    private boolean hasDiscountDl;
                    private String discountDl_ = "";
                    public boolean hasDiscountDl() { return hasDiscountDl; }
                    public String getDiscountDl() { return discountDl_; }
                    public PremiumInfo setDiscountDl(String value) { hasDiscountDl = true; discountDl_ = value; return this; }

                    private boolean hasDiscountId;
                    private String discountId_ = "";
                    public boolean hasDiscountId() { return hasDiscountId; }
                    public String getDiscountId() { return discountId_; }
                    public PremiumInfo setDiscountId(String value) { hasDiscountId = true; discountId_ = value; return this; }

                    private boolean hasName;
                    private String name_ = "";
                    public boolean hasName() { return hasName; }
                    public String getName() { return name_; }
                    public PremiumInfo setName(String value) { hasName = true; name_ = value; return this; }

                    /**
                     * Writes discountContent, discountDl, discountId and name in field order.
                     */
                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        if (hasDiscountContent) output.writeString(1, discountContent_);
                        if (hasDiscountDl) output.writeString(2, discountDl_);
                        if (hasDiscountId) output.writeString(3, discountId_);
                        if (hasName) output.writeString(4, name_);
                    }

                    /**
                     * All four set to "" give 4 × 2 = 8 bytes.
                     */
                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        if (hasDiscountContent) size += CodedOutputStreamMicro.computeStringSize(1, discountContent_);
                        if (hasDiscountDl) size += CodedOutputStreamMicro.computeStringSize(2, discountDl_);
                        if (hasDiscountId) size += CodedOutputStreamMicro.computeStringSize(3, discountId_);
                        if (hasName) size += CodedOutputStreamMicro.computeStringSize(4, name_);
                        cachedSize = size;
                        return size;
                    }

                    /**
                     * Tags 10, 18, 26 and 34 map to fields 1 to 4.
                     */
                    @Override
                    public PremiumInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                case 10: setDiscountContent(input.readString()); break;
                                case 18: setDiscountDl(input.readString()); break;
                                case 26: setDiscountId(input.readString()); break;
                                case 34: setName(input.readString()); break;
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
         * Nested message for field 23 of Contents: twelve optional int32 fields numbered 1 to 12.
         * Several names match string or message fields elsewhere (name_, image_, price_,
         * bookInfo_), but here each is an int.
         */
        public static final class Show extends MessageMicro {

            private boolean hasAddress;
            private int address_ = 0;
            public boolean hasAddress() { return hasAddress; }
            public int getAddress() { return address_; }
            public Show setAddress(int value) { hasAddress = true; address_ = value; return this; }

            private boolean hasDistance;
            private int distance_ = 0;
            public boolean hasDistance() { return hasDistance; }
            public int getDistance() { return distance_; }
            public Show setDistance(int value) { hasDistance = true; distance_ = value; return this; }

            private boolean hasEcReason;
            private int ecReason_ = 0;
            public boolean hasEcReason() { return hasEcReason; }
            public int getEcReason() { return ecReason_; }
            public Show setEcReason(int value) { hasEcReason = true; ecReason_ = value; return this; }

            private boolean hasEpChar;
            private int epChar_ = 0;
            public boolean hasEpChar() { return hasEpChar; }
            public int getEpChar() { return epChar_; }
            public Show setEpChar(int value) { hasEpChar = true; epChar_ = value; return this; }

            private boolean hasIcon;
            private int icon_ = 0;
            public boolean hasIcon() { return hasIcon; }
            public int getIcon() { return icon_; }
            public Show setIcon(int value) { hasIcon = true; icon_ = value; return this; }

            private boolean hasImage;
            private int image_ = 0;
            public boolean hasImage() { return hasImage; }
            public int getImage() { return image_; }
            public Show setImage(int value) { hasImage = true; image_ = value; return this; }

            private boolean hasMapButton;
            private int mapButton_ = 0;
            public boolean hasMapButton() { return hasMapButton; }
            public int getMapButton() { return mapButton_; }
            public Show setMapButton(int value) { hasMapButton = true; mapButton_ = value; return this; }

            private boolean hasName;
            private int name_ = 0;
            public boolean hasName() { return hasName; }
            public int getName() { return name_; }
            public Show setName(int value) { hasName = true; name_ = value; return this; }

            private boolean hasOverallRating;
            private int overallRating_ = 0;
            public boolean hasOverallRating() { return hasOverallRating; }
            public int getOverallRating() { return overallRating_; }
            public Show setOverallRating(int value) { hasOverallRating = true; overallRating_ = value; return this; }

            private boolean hasPhoneButton;
            private int phoneButton_ = 0;
            public boolean hasPhoneButton() { return hasPhoneButton; }
            public int getPhoneButton() { return phoneButton_; }
            public Show setPhoneButton(int value) { hasPhoneButton = true; phoneButton_ = value; return this; }

            private boolean hasPrice;
            private int price_ = 0;
            public boolean hasPrice() { return hasPrice; }
            public int getPrice() { return price_; }
            public Show setPrice(int value) { hasPrice = true; price_ = value; return this; }

            private boolean hasBookInfo;
            /**
             * An int here, while DetailInfo.bookInfo_ is a BookInfo message; the two are
             * unrelated.
             */
            private int bookInfo_ = 0;
            public boolean hasBookInfo() { return hasBookInfo; }
            public int getBookInfo() { return bookInfo_; }
            public Show setBookInfo(int value) { hasBookInfo = true; bookInfo_ = value; return this; }

            /**
             * Writes the twelve varints in order. All twelve set to 1 give 12 × (1 tag + 1 value)
             * = 24 bytes.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasAddress) output.writeInt32(1, address_);
                if (hasDistance) output.writeInt32(2, distance_);
                if (hasEcReason) output.writeInt32(3, ecReason_);
                if (hasEpChar) output.writeInt32(4, epChar_);
                if (hasIcon) output.writeInt32(5, icon_);
                if (hasImage) output.writeInt32(6, image_);
                if (hasMapButton) output.writeInt32(7, mapButton_);
                if (hasName) output.writeInt32(8, name_);
                if (hasOverallRating) output.writeInt32(9, overallRating_);
                if (hasPhoneButton) output.writeInt32(10, phoneButton_);
                if (hasPrice) output.writeInt32(11, price_);
                if (hasBookInfo) output.writeInt32(12, bookInfo_);
            }

            /**
             * Mirrors writeTo; a single negative value, e.g. distance -1, adds 1 + 10 = 11 bytes.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasAddress) size += CodedOutputStreamMicro.computeInt32Size(1, address_);
                if (hasDistance) size += CodedOutputStreamMicro.computeInt32Size(2, distance_);
                if (hasEcReason) size += CodedOutputStreamMicro.computeInt32Size(3, ecReason_);
                if (hasEpChar) size += CodedOutputStreamMicro.computeInt32Size(4, epChar_);
                if (hasIcon) size += CodedOutputStreamMicro.computeInt32Size(5, icon_);
                if (hasImage) size += CodedOutputStreamMicro.computeInt32Size(6, image_);
                if (hasMapButton) size += CodedOutputStreamMicro.computeInt32Size(7, mapButton_);
                if (hasName) size += CodedOutputStreamMicro.computeInt32Size(8, name_);
                if (hasOverallRating) size += CodedOutputStreamMicro.computeInt32Size(9, overallRating_);
                if (hasPhoneButton) size += CodedOutputStreamMicro.computeInt32Size(10, phoneButton_);
                if (hasPrice) size += CodedOutputStreamMicro.computeInt32Size(11, price_);
                if (hasBookInfo) size += CodedOutputStreamMicro.computeInt32Size(12, bookInfo_);
                cachedSize = size;
                return size;
            }

            /**
             * Every tag here is a multiple of 8 (8n for field n), since all fields are varints; a
             * length-delimited record for any of them falls to the default branch.
             */
            @Override
            public Show mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: setAddress(input.readInt32()); break;
                        case 16: setDistance(input.readInt32()); break;
                        case 24: setEcReason(input.readInt32()); break;
                        case 32: setEpChar(input.readInt32()); break;
                        case 40: setIcon(input.readInt32()); break;
                        case 48: setImage(input.readInt32()); break;
                        case 56: setMapButton(input.readInt32()); break;
                        case 64: setName(input.readInt32()); break;
                        case 72: setOverallRating(input.readInt32()); break;
                        case 80: setPhoneButton(input.readInt32()); break;
                        case 88: setPrice(input.readInt32()); break;
                        case 96: setBookInfo(input.readInt32()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Sub-message for field 8 of the outer message: two strings, two booleans and one int32,
     * numbered 1 to 5.
     */
    public static final class Option extends MessageMicro {

        private boolean hasLdata;
        private String ldata_ = "";
        public boolean hasLdata() { return hasLdata; }
        public String getLdata() { return ldata_; }
        public Option setLdata(String value) { hasLdata = true; ldata_ = value; return this; }

        private boolean hasQid;
        private String qid_ = "";
        public boolean hasQid() { return hasQid; }
        public String getQid() { return qid_; }
        public Option setQid(String value) { hasQid = true; qid_ = value; return this; }

        private boolean hasOpGel;
        /**
         * Defaults to false; hasOpGel separates an explicit false from an absent field.
         */
        private boolean opGel_ = false;
        public boolean hasOpGel() { return hasOpGel; }
        public boolean getOpGel() { return opGel_; }
        public Option setOpGel(boolean value) { hasOpGel = true; opGel_ = value; return this; }

        private boolean hasOpAddr;
        private boolean opAddr_ = false;
        public boolean hasOpAddr() { return hasOpAddr; }
        public boolean getOpAddr() { return opAddr_; }
        public Option setOpAddr(boolean value) { hasOpAddr = true; opAddr_ = value; return this; }

        private boolean hasRpStrategy;
        private int rpStrategy_ = 0;
        public boolean hasRpStrategy() { return hasRpStrategy; }
        public int getRpStrategy() { return rpStrategy_; }
        public Option setRpStrategy(int value) { hasRpStrategy = true; rpStrategy_ = value; return this; }

        /**
         * Booleans are written as one-byte varints, so an explicit false still costs two bytes
         * with its tag.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLdata) output.writeString(1, ldata_);
            if (hasQid) output.writeString(2, qid_);
            if (hasOpGel) output.writeBool(3, opGel_);
            if (hasOpAddr) output.writeBool(4, opAddr_);
            if (hasRpStrategy) output.writeInt32(5, rpStrategy_);
        }

        /**
         * ldata "a", opGel true and rpStrategy 2 sum to (1 + 1 + 1) + (1 + 1) + (1 + 1) = 7 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLdata) size += CodedOutputStreamMicro.computeStringSize(1, ldata_);
            if (hasQid) size += CodedOutputStreamMicro.computeStringSize(2, qid_);
            if (hasOpGel) size += CodedOutputStreamMicro.computeBoolSize(3, opGel_);
            if (hasOpAddr) size += CodedOutputStreamMicro.computeBoolSize(4, opAddr_);
            if (hasRpStrategy) size += CodedOutputStreamMicro.computeInt32Size(5, rpStrategy_);
            cachedSize = size;
            return size;
        }

        /**
         * 24 = (3 << 3) | 0 and 32 = (4 << 3) | 0 read booleans; 40 = (5 << 3) | 0 reads the int.
         */
        @Override
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setLdata(input.readString()); break;
                    case 18: setQid(input.readString()); break;
                    case 24: setOpGel(input.readBool()); break;
                    case 32: setOpAddr(input.readBool()); break;
                    case 40: setRpStrategy(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Sub-message for field 9 of the outer message: two strings, two single sub-messages
     * (BannerInfo, DActCard) and a list of SearchExt under field 5.
     */
    public static final class PlaceInfo extends MessageMicro {

        private boolean hasDDataType;
        private String dDataType_ = "";
        public boolean hasDDataType() { return hasDDataType; }
        public String getDDataType() { return dDataType_; }
        public PlaceInfo setDDataType(String value) { hasDDataType = true; dDataType_ = value; return this; }

        private boolean hasBannerInfo;
        private BannerInfo bannerInfo_ = null;
        public boolean hasBannerInfo() { return hasBannerInfo; }
        public BannerInfo getBannerInfo() { return bannerInfo_; }
        public PlaceInfo setBannerInfo(BannerInfo value) { hasBannerInfo = true; bannerInfo_ = value; return this; }

        private boolean hasDActCard;
        private DActCard dActCard_ = null;
        public boolean hasDActCard() { return hasDActCard; }
        public DActCard getDActCard() { return dActCard_; }
        public PlaceInfo setDActCard(DActCard value) { hasDActCard = true; dActCard_ = value; return this; }

        private boolean hasDBusinessType;
        private String dBusinessType_ = "";
        public boolean hasDBusinessType() { return hasDBusinessType; }
        public String getDBusinessType() { return dBusinessType_; }
        public PlaceInfo setDBusinessType(String value) { hasDBusinessType = true; dBusinessType_ = value; return this; }

        /**
         * Field 5, lazily allocated; the getters and adder follow the same rules as the outer
         * message's lists.
         */
        private List<SearchExt> searchExt_ = Collections.emptyList();
        public List<SearchExt> getSearchExtList() { return searchExt_; }
        public int getSearchExtCount() { return searchExt_.size(); }
        public SearchExt getSearchExt(int index) { return searchExt_.get(index); }
        /**
         * Appends after the lazy swap; mergeFrom calls it once per field-5 record.
         */
        public PlaceInfo addSearchExt(SearchExt value) {
            if (searchExt_.isEmpty()) searchExt_ = new ArrayList<SearchExt>();
            searchExt_.add(value);
            return this;
        }

        /**
         * Strings and single messages first, then one record per SearchExt entry, following field
         * order.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasDDataType) output.writeString(1, dDataType_);
            if (hasBannerInfo) output.writeMessage(2, bannerInfo_);
            if (hasDActCard) output.writeMessage(3, dActCard_);
            if (hasDBusinessType) output.writeString(4, dBusinessType_);
            for (SearchExt element : searchExt_) output.writeMessage(5, element);
        }

        /**
         * Two empty SearchExt entries and nothing else sum to 2 × (1 + 1 + 0) = 4 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasDDataType) size += CodedOutputStreamMicro.computeStringSize(1, dDataType_);
            if (hasBannerInfo) size += CodedOutputStreamMicro.computeMessageSize(2, bannerInfo_);
            if (hasDActCard) size += CodedOutputStreamMicro.computeMessageSize(3, dActCard_);
            if (hasDBusinessType) size += CodedOutputStreamMicro.computeStringSize(4, dBusinessType_);
            for (SearchExt element : searchExt_) size += CodedOutputStreamMicro.computeMessageSize(5, element);
            cachedSize = size;
            return size;
        }

        /**
         * 18 and 26 parse fresh BannerInfo and DActCard messages that replace earlier ones; 42
         * appends a SearchExt.
         */
        @Override
        public PlaceInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setDDataType(input.readString()); break;
                    case 18: { BannerInfo value = new BannerInfo(); input.readMessage(value); setBannerInfo(value); break; }
                    case 26: { DActCard value = new DActCard(); input.readMessage(value); setDActCard(value); break; }
                    case 34: setDBusinessType(input.readString()); break;
                    case 42: { SearchExt value = new SearchExt(); input.readMessage(value); addSearchExt(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }

        /**
         * Nested message for field 2 of PlaceInfo: six optional strings numbered 1 to 6; score and
         * star are kept as text.
         */
        public static final class BannerInfo extends MessageMicro {

            private boolean hasAct;
            private String act_ = "";
            public boolean hasAct() { return hasAct; }
            public String getAct() { return act_; }
            public BannerInfo setAct(String value) { hasAct = true; act_ = value; return this; }

            private boolean hasDescription;
            private String description_ = "";
            public boolean hasDescription() { return hasDescription; }
            public String getDescription() { return description_; }
            public BannerInfo setDescription(String value) { hasDescription = true; description_ = value; return this; }

            private boolean hasImage;
            private String image_ = "";
            public boolean hasImage() { return hasImage; }
            public String getImage() { return image_; }
            public BannerInfo setImage(String value) { hasImage = true; image_ = value; return this; }

            private boolean hasScore;
            private String score_ = "";
            public boolean hasScore() { return hasScore; }
            public String getScore() { return score_; }
            public BannerInfo setScore(String value) { hasScore = true; score_ = value; return this; }

            private boolean hasStar;
            private String star_ = "";
            public boolean hasStar() { return hasStar; }
            public String getStar() { return star_; }
            public BannerInfo setStar(String value) { hasStar = true; star_ = value; return this; }

            private boolean hasTitle;
            private String title_ = "";
            public boolean hasTitle() { return hasTitle; }
            public String getTitle() { return title_; }
            public BannerInfo setTitle(String value) { hasTitle = true; title_ = value; return this; }

            /**
             * Writes the six strings in field order, skipping unset ones.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasAct) output.writeString(1, act_);
                if (hasDescription) output.writeString(2, description_);
                if (hasImage) output.writeString(3, image_);
                if (hasScore) output.writeString(4, score_);
                if (hasStar) output.writeString(5, star_);
                if (hasTitle) output.writeString(6, title_);
            }

            /**
             * title "T" alone sums to 1 + 1 + 1 = 3 bytes.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasAct) size += CodedOutputStreamMicro.computeStringSize(1, act_);
                if (hasDescription) size += CodedOutputStreamMicro.computeStringSize(2, description_);
                if (hasImage) size += CodedOutputStreamMicro.computeStringSize(3, image_);
                if (hasScore) size += CodedOutputStreamMicro.computeStringSize(4, score_);
                if (hasStar) size += CodedOutputStreamMicro.computeStringSize(5, star_);
                if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(6, title_);
                cachedSize = size;
                return size;
            }

            /**
             * Tags 10 to 50 in steps of 8 cover fields 1 to 6.
             */
            @Override
            public BannerInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setAct(input.readString()); break;
                        case 18: setDescription(input.readString()); break;
                        case 26: setImage(input.readString()); break;
                        case 34: setScore(input.readString()); break;
                        case 42: setStar(input.readString()); break;
                        case 50: setTitle(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Nested message for field 3 of PlaceInfo: two optional strings, imgUrl under 1 and link
         * under 2.
         */
        public static final class DActCard extends MessageMicro {

            private boolean hasImgUrl;
            private String imgUrl_ = "";
            public boolean hasImgUrl() { return hasImgUrl; }
            public String getImgUrl() { return imgUrl_; }
            public DActCard setImgUrl(String value) { hasImgUrl = true; imgUrl_ = value; return this; }

            private boolean hasLink;
            private String link_ = "";
            public boolean hasLink() { return hasLink; }
            public String getLink() { return link_; }
            public DActCard setLink(String value) { hasLink = true; link_ = value; return this; }

            /**
             * Writes imgUrl then link when present.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasImgUrl) output.writeString(1, imgUrl_);
                if (hasLink) output.writeString(2, link_);
            }

            /**
             * Both set to "" give 2 + 2 = 4 bytes.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasImgUrl) size += CodedOutputStreamMicro.computeStringSize(1, imgUrl_);
                if (hasLink) size += CodedOutputStreamMicro.computeStringSize(2, link_);
                cachedSize = size;
                return size;
            }

            /**
             * Tags 10 and 18; others are skipped.
             */
            @Override
            public DActCard mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setImgUrl(input.readString()); break;
                        case 18: setLink(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }

        /**
         * Entry type for the PlaceInfo list: two optional strings, title under 1 and wd under 2.
         */
        public static final class SearchExt extends MessageMicro {

            private boolean hasTitle;
            private String title_ = "";
            public boolean hasTitle() { return hasTitle; }
            public String getTitle() { return title_; }
            public SearchExt setTitle(String value) { hasTitle = true; title_ = value; return this; }

            private boolean hasWd;
            private String wd_ = "";
            public boolean hasWd() { return hasWd; }
            public String getWd() { return wd_; }
            public SearchExt setWd(String value) { hasWd = true; wd_ = value; return this; }

            /**
             * Title first, then wd, each only when set.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasTitle) output.writeString(1, title_);
                if (hasWd) output.writeString(2, wd_);
            }

            /**
             * wd "ab" alone sums to 1 + 1 + 2 = 4 bytes.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(1, title_);
                if (hasWd) size += CodedOutputStreamMicro.computeStringSize(2, wd_);
                cachedSize = size;
                return size;
            }

            /**
             * Tag 10 sets title and 18 sets wd; a repeated record overwrites.
             */
            @Override
            public SearchExt mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: setTitle(input.readString()); break;
                        case 18: setWd(input.readString()); break;
                        default:
                            if (!parseUnknownField(input, tag)) return this;
                            break;
                    }
                }
            }
        }
    }

    /**
     * Entry type for field 12 of the outer message: one optional string under field 1.
     */
    public static final class SuggestQuery extends MessageMicro {

        private boolean hasQuery;
        private String query_ = "";
        public boolean hasQuery() { return hasQuery; }
        public String getQuery() { return query_; }
        public SuggestQuery setQuery(String value) { hasQuery = true; query_ = value; return this; }

        /**
         * Writes nothing when query is unset, so an empty entry is just its outer tag and a zero
         * length.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasQuery) output.writeString(1, query_);
        }

        /**
         * query "abc" gives 1 + 1 + 3 = 5 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasQuery) size += CodedOutputStreamMicro.computeStringSize(1, query_);
            cachedSize = size;
            return size;
        }

        /**
         * Only tag 10 is recognised; every other tag is skipped.
         */
        @Override
        public SuggestQuery mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: setQuery(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Sub-message for field 11 of the outer message whose only content is a list of strings under
     * field 1.
     */
    public static final class Psrs extends MessageMicro {

        /**
         * Lazily allocated like the other lists; the getter returns the immutable empty list until
         * the first addSEResult.
         */
        private List<String> sEResult_ = Collections.emptyList();
        public List<String> getSEResultList() { return sEResult_; }
        public int getSEResultCount() { return sEResult_.size(); }
        public String getSEResult(int index) { return sEResult_.get(index); }
        /**
         * Swaps in an ArrayList on first use and appends; duplicates and empty strings are kept.
         */
        public Psrs addSEResult(String value) {
            if (sEResult_.isEmpty()) sEResult_ = new ArrayList<String>();
            sEResult_.add(value);
            return this;
        }

        /**
         * One field-1 record per string, in list order.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (String element : sEResult_) output.writeString(1, element);
        }

        /**
         * Strings "a" and "bb" add (1 + 1 + 1) + (1 + 1 + 2) = 7 bytes.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            for (String element : sEResult_) size += CodedOutputStreamMicro.computeStringSize(1, element);
            cachedSize = size;
            return size;
        }

        /**
         * Each tag 10 appends a string, so repeated records build the list in input order.
         */
        @Override
        public Psrs mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: addSEResult(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
