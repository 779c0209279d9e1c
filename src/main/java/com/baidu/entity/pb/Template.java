/*
 * Defines protocol-buffer message classes on the micro runtime: a root Template holding up to
 * three optional nested layouts, Panel, NormalTemplate and ImageTemplate, which are built from the
 * leaf messages RichText, Resource, Image and Composit. Every class follows one pattern. Each
 * optional field pairs a value with a has-flag that its setter raises, and each repeated field
 * grows a list. getSerializedSize sums the encoded size of each set field and stores the total in
 * the inherited cachedSize. writeTo emits set fields in ascending field number. mergeFrom reads
 * tags until input ends and sends each to the matching setter or adder, and parseFrom turns a byte
 * array into a filled Template.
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
 * Root message whose three fields are independent optionals, so a caller can set panel, normal and
 * image together and writeTo then emits all of them. Callers have to test the has-flags to learn
 * which are present, because the getters return null for a message field that was never set or
 * parsed.
 */
public final class Template extends MessageMicro {

    /**
     * Presence flag raised only by setPanel, which mergeFrom also uses, and no method here clears
     * it; every optional field in this file uses the same has-flag pattern.
     */
    private boolean hasPanel;
    private Panel panel_ = null;
    public boolean hasPanel() { return hasPanel; }
    public Panel getPanel() { return panel_; }
    /**
     * Returns this so calls can be chained; the given object is stored as is, and a later call
     * replaces the earlier message rather than merging into it.
     */
    public Template setPanel(Panel value) { hasPanel = true; panel_ = value; return this; }

    private boolean hasNormal;
    private NormalTemplate normal_ = null;
    public boolean hasNormal() { return hasNormal; }
    public NormalTemplate getNormal() { return normal_; }
    public Template setNormal(NormalTemplate value) { hasNormal = true; normal_ = value; return this; }

    private boolean hasImage;
    private ImageTemplate image_ = null;
    public boolean hasImage() { return hasImage; }
    public ImageTemplate getImage() { return image_; }
    public Template setImage(ImageTemplate value) { hasImage = true; image_ = value; return this; }

    /**
     * Only fields whose has-flag is true produce bytes, so a freshly built Template writes nothing
     * at all.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasPanel) output.writeMessage(1, panel_);
        if (hasNormal) output.writeMessage(2, normal_);
        if (hasImage) output.writeMessage(3, image_);
    }

    @Override
    public int getSerializedSize() {
        // Each computeMessageSize term counts the tag byte, the length varint and the nested
        // message's own size; for example a Panel with a 3-byte body under field 1 costs 1 + 1 + 3
        // = 5 bytes.
        int size = 0;
        if (hasPanel) size += CodedOutputStreamMicro.computeMessageSize(1, panel_);
        if (hasNormal) size += CodedOutputStreamMicro.computeMessageSize(2, normal_);
        if (hasImage) size += CodedOutputStreamMicro.computeMessageSize(3, image_);
        // The total is kept in the inherited cachedSize as well as returned, so the stored value
        // reflects the fields as they were at this call.
        cachedSize = size;
        return size;
    }

    @Override
    public Template mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // readTag returns 0 once the input is exhausted, which ends the loop through the case
            // 0 branch below.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tags combine field number and wire type as number << 3 | type, so 10, 18 and 26
                // are fields 1, 2 and 3 with type 2, the length-delimited form used for nested
                // messages. A fresh instance is filled and then stored, so a second field-1 entry
                // replaces the first Panel instead of merging into it.
                case 10: { Panel value = new Panel(); input.readMessage(value); setPanel(value); break; }
                case 18: { NormalTemplate value = new NormalTemplate(); input.readMessage(value); setNormal(value); break; }
                case 26: { ImageTemplate value = new ImageTemplate(); input.readMessage(value); setImage(value); break; }
                default:
                    // Tags not handled above go to the inherited parseUnknownField; when it
                    // returns false, parsing stops and the message is returned with whatever
                    // fields were read so far.
                    if (!parseUnknownField(input, tag)) return this;
                    break;
            }
        }
    }

    /**
     * Builds a new Template and fills it through the inherited byte-array mergeFrom, casting that
     * method's result back to Template; malformed input is reported as
     * InvalidProtocolBufferMicroException.
     */
    public static Template parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Template) new Template().mergeFrom(data);
    }

    /**
     * Layout message with six optional fields and one repeated list, numbered 1 to 7; field 3 is a
     * plain string, and the others are nested RichText or Resource messages.
     */
    public static final class Panel extends MessageMicro {

        private boolean hasPanell1C1;
        private RichText panell1C1_ = null;
        public boolean hasPanell1C1() { return hasPanell1C1; }
        public RichText getPanell1C1() { return panell1C1_; }
        public Panel setPanell1C1(RichText value) { hasPanell1C1 = true; panell1C1_ = value; return this; }

        /**
         * Starts as the shared immutable Collections.emptyList, so adding through the list from
         * getPanell1C2List before any addPanell1C2 throws UnsupportedOperationException; after the
         * first add, that getter returns the live backing ArrayList.
         */
        private List<Resource> panell1C2_ = Collections.emptyList();
        public List<Resource> getPanell1C2List() { return panell1C2_; }
        public int getPanell1C2Count() { return panell1C2_.size(); }
        public Resource getPanell1C2(int index) { return panell1C2_.get(index); }
        public Panel addPanell1C2(Resource value) {
            // Swaps in a mutable ArrayList on first use; the isEmpty test also catches a list that
            // a caller emptied, which is then replaced rather than reused.
            if (panell1C2_.isEmpty()) panell1C2_ = new ArrayList<Resource>();
            panell1C2_.add(value);
            return this;
        }

        private boolean hasPanell2C1;
        private String panell2C1_ = "";
        public boolean hasPanell2C1() { return hasPanell2C1; }
        public String getPanell2C1() { return panell2C1_; }
        public Panel setPanell2C1(String value) { hasPanell2C1 = true; panell2C1_ = value; return this; }

        private boolean hasPanell2C2;
        private RichText panell2C2_ = null;
        public boolean hasPanell2C2() { return hasPanell2C2; }
        public RichText getPanell2C2() { return panell2C2_; }
        public Panel setPanell2C2(RichText value) { hasPanell2C2 = true; panell2C2_ = value; return this; }

        private boolean hasPanell2C3;
        private RichText panell2C3_ = null;
        public boolean hasPanell2C3() { return hasPanell2C3; }
        public RichText getPanell2C3() { return panell2C3_; }
        public Panel setPanell2C3(RichText value) { hasPanell2C3 = true; panell2C3_ = value; return this; }

        private boolean hasPanell3;
        private RichText panell3_ = null;
        public boolean hasPanell3() { return hasPanell3; }
        public RichText getPanell3() { return panell3_; }
        public Panel setPanell3(RichText value) { hasPanell3 = true; panell3_ = value; return this; }

        private boolean hasUpperleftcorner;
        private Resource upperleftcorner_ = null;
        public boolean hasUpperleftcorner() { return hasUpperleftcorner; }
        public Resource getUpperleftcorner() { return upperleftcorner_; }
        public Panel setUpperleftcorner(Resource value) { hasUpperleftcorner = true; upperleftcorner_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasPanell1C1) output.writeMessage(1, panell1C1_);
            // Each element becomes its own field-2 entry in list order, so a list of three
            // Resources writes the tag three times; an empty list writes nothing.
            for (Resource element : panell1C2_) output.writeMessage(2, element);
            // Setting the string to the default empty value still emits it, because only the
            // has-flag is tested, not the content.
            if (hasPanell2C1) output.writeString(3, panell2C1_);
            if (hasPanell2C2) output.writeMessage(4, panell2C2_);
            if (hasPanell2C3) output.writeMessage(5, panell2C3_);
            if (hasPanell3) output.writeMessage(6, panell3_);
            if (hasUpperleftcorner) output.writeMessage(7, upperleftcorner_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasPanell1C1) size += CodedOutputStreamMicro.computeMessageSize(1, panell1C1_);
            // Mirrors writeTo term for term; the two methods must list the same fields with the
            // same numbers, or the stored size and the bytes written will disagree.
            for (Resource element : panell1C2_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
            if (hasPanell2C1) size += CodedOutputStreamMicro.computeStringSize(3, panell2C1_);
            if (hasPanell2C2) size += CodedOutputStreamMicro.computeMessageSize(4, panell2C2_);
            if (hasPanell2C3) size += CodedOutputStreamMicro.computeMessageSize(5, panell2C3_);
            if (hasPanell3) size += CodedOutputStreamMicro.computeMessageSize(6, panell3_);
            if (hasUpperleftcorner) size += CodedOutputStreamMicro.computeMessageSize(7, upperleftcorner_);
            cachedSize = size;
            return size;
        }

        @Override
        public Panel mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Fields may arrive in any order and any number of times; singular fields keep the
            // last value seen, while the list collects every entry.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: { RichText value = new RichText(); input.readMessage(value); setPanell1C1(value); break; }
                    // Tag 18 is field 2 with type 2; each occurrence appends a new Resource, so
                    // entries accumulate instead of overwriting.
                    case 18: { Resource value = new Resource(); input.readMessage(value); addPanell1C2(value); break; }
                    // Tag 26 here is field 3 read as a string, not a nested message, matching the
                    // writeString used for panell2C1.
                    case 26: setPanell2C1(input.readString()); break;
                    case 34: { RichText value = new RichText(); input.readMessage(value); setPanell2C2(value); break; }
                    case 42: { RichText value = new RichText(); input.readMessage(value); setPanell2C3(value); break; }
                    case 50: { RichText value = new RichText(); input.readMessage(value); setPanell3(value); break; }
                    case 58: { Resource value = new Resource(); input.readMessage(value); setUpperleftcorner(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Leaf message with two int32 fields, a string title and a repeated string list, numbered 1 to
     * 4.
     */
    public static final class Composit extends MessageMicro {

        private boolean hasIconId;
        private int iconId_ = 0;
        public boolean hasIconId() { return hasIconId; }
        public int getIconId() { return iconId_; }
        public Composit setIconId(int value) { hasIconId = true; iconId_ = value; return this; }

        private boolean hasTabId;
        private int tabId_ = 0;
        public boolean hasTabId() { return hasTabId; }
        public int getTabId() { return tabId_; }
        public Composit setTabId(int value) { hasTabId = true; tabId_ = value; return this; }

        private boolean hasTitle;
        private String title_ = "";
        public boolean hasTitle() { return hasTitle; }
        public String getTitle() { return title_; }
        public Composit setTitle(String value) { hasTitle = true; title_ = value; return this; }

        /**
         * Follows the same rule as the Resource lists: the list is immutable until the first
         * addValue allocates an ArrayList.
         */
        private List<String> value_ = Collections.emptyList();
        public List<String> getValueList() { return value_; }
        public int getValueCount() { return value_.size(); }
        public String getValue(int index) { return value_.get(index); }
        public Composit addValue(String value) {
            if (value_.isEmpty()) value_ = new ArrayList<String>();
            value_.add(value);
            return this;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Int32 fields use varint encoding: a value of 5 under field 1 takes 1 tag byte plus 1
            // value byte, while any negative value is sign-extended and takes 10 value bytes.
            if (hasIconId) output.writeInt32(1, iconId_);
            if (hasTabId) output.writeInt32(2, tabId_);
            if (hasTitle) output.writeString(3, title_);
            // Each string is written as its own field-4 entry, preserving list order, so an empty
            // list adds no bytes.
            for (String element : value_) output.writeString(4, element);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasIconId) size += CodedOutputStreamMicro.computeInt32Size(1, iconId_);
            if (hasTabId) size += CodedOutputStreamMicro.computeInt32Size(2, tabId_);
            if (hasTitle) size += CodedOutputStreamMicro.computeStringSize(3, title_);
            for (String element : value_) size += CodedOutputStreamMicro.computeStringSize(4, element);
            cachedSize = size;
            return size;
        }

        @Override
        public Composit mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 8 and 16 are fields 1 and 2 with wire type 0, the varint form of int32;
                    // tags 26 and 34 are fields 3 and 4 with type 2 for strings.
                    case 8: setIconId(input.readInt32()); break;
                    case 16: setTabId(input.readInt32()); break;
                    case 26: setTitle(input.readString()); break;
                    // Each string occurrence is appended, so after parsing, the list order matches
                    // the order on the wire.
                    case 34: addValue(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Leaf message pairing a string link at field 1 with an int32 oriValue at field 2; RichText
     * holds the same two value kinds in the opposite numbering, so field numbers have to be
     * checked per class rather than copied across.
     */
    public static final class Image extends MessageMicro {

        private boolean hasLink;
        private String link_ = "";
        public boolean hasLink() { return hasLink; }
        public String getLink() { return link_; }
        public Image setLink(String value) { hasLink = true; link_ = value; return this; }

        private boolean hasOriValue;
        private int oriValue_ = 0;
        public boolean hasOriValue() { return hasOriValue; }
        public int getOriValue() { return oriValue_; }
        public Image setOriValue(int value) { hasOriValue = true; oriValue_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLink) output.writeString(1, link_);
            if (hasOriValue) output.writeInt32(2, oriValue_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasLink) size += CodedOutputStreamMicro.computeStringSize(1, link_);
            if (hasOriValue) size += CodedOutputStreamMicro.computeInt32Size(2, oriValue_);
            // For example, an oriValue of 5 with no link gives 1 tag byte + 1 value byte = 2.
            cachedSize = size;
            return size;
        }

        @Override
        public Image mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 length-delimited, read as a string; tag 16 is field 2 as a
                    // varint.
                    case 10: setLink(input.readString()); break;
                    case 16: setOriValue(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Image-based layout with twelve fields numbered 1 to 12: a nested Image at 1, a repeated
     * Resource list at 3, a string at 4, an int32 at 10, a Composit at 11, a Resource at 12, and
     * RichText at 2 and 5 through 9.
     */
    public static final class ImageTemplate extends MessageMicro {

        private boolean hasImagel1C1;
        private Image imagel1C1_ = null;
        public boolean hasImagel1C1() { return hasImagel1C1; }
        public Image getImagel1C1() { return imagel1C1_; }
        public ImageTemplate setImagel1C1(Image value) { hasImagel1C1 = true; imagel1C1_ = value; return this; }

        private boolean hasImagel1C2;
        private RichText imagel1C2_ = null;
        public boolean hasImagel1C2() { return hasImagel1C2; }
        public RichText getImagel1C2() { return imagel1C2_; }
        public ImageTemplate setImagel1C2(RichText value) { hasImagel1C2 = true; imagel1C2_ = value; return this; }

        private List<Resource> imagel1C3_ = Collections.emptyList();
        public List<Resource> getImagel1C3List() { return imagel1C3_; }
        public int getImagel1C3Count() { return imagel1C3_.size(); }
        public Resource getImagel1C3(int index) { return imagel1C3_.get(index); }
        /**
         * Same lazy-allocation rule as Panel's list: the first add replaces the immutable empty
         * list with an ArrayList.
         */
        public ImageTemplate addImagel1C3(Resource value) {
            if (imagel1C3_.isEmpty()) imagel1C3_ = new ArrayList<Resource>();
            imagel1C3_.add(value);
            return this;
        }

        private boolean hasImagel2C1;
        private String imagel2C1_ = "";
        public boolean hasImagel2C1() { return hasImagel2C1; }
        public String getImagel2C1() { return imagel2C1_; }
        public ImageTemplate setImagel2C1(String value) { hasImagel2C1 = true; imagel2C1_ = value; return this; }

        private boolean hasImagel2C2;
        private RichText imagel2C2_ = null;
        public boolean hasImagel2C2() { return hasImagel2C2; }
        public RichText getImagel2C2() { return imagel2C2_; }
        public ImageTemplate setImagel2C2(RichText value) { hasImagel2C2 = true; imagel2C2_ = value; return this; }

        private boolean hasImagel2C3;
        private RichText imagel2C3_ = null;
        public boolean hasImagel2C3() { return hasImagel2C3; }
        public RichText getImagel2C3() { return imagel2C3_; }
        public ImageTemplate setImagel2C3(RichText value) { hasImagel2C3 = true; imagel2C3_ = value; return this; }

        private boolean hasImagel3C1;
        private RichText imagel3C1_ = null;
        public boolean hasImagel3C1() { return hasImagel3C1; }
        public RichText getImagel3C1() { return imagel3C1_; }
        public ImageTemplate setImagel3C1(RichText value) { hasImagel3C1 = true; imagel3C1_ = value; return this; }

        private boolean hasImagel3C2;
        private RichText imagel3C2_ = null;
        public boolean hasImagel3C2() { return hasImagel3C2; }
        public RichText getImagel3C2() { return imagel3C2_; }
        public ImageTemplate setImagel3C2(RichText value) { hasImagel3C2 = true; imagel3C2_ = value; return this; }

        private boolean hasImagel4;
        private RichText imagel4_ = null;
        public boolean hasImagel4() { return hasImagel4; }
        public RichText getImagel4() { return imagel4_; }
        public ImageTemplate setImagel4(RichText value) { hasImagel4 = true; imagel4_ = value; return this; }

        private boolean hasImagel5;
        /**
         * Plain int32 defaulting to 0; hasImagel5 tells an explicit 0 apart from an unset field,
         * and only the flag decides whether the field is written.
         */
        private int imagel5_ = 0;
        public boolean hasImagel5() { return hasImagel5; }
        public int getImagel5() { return imagel5_; }
        public ImageTemplate setImagel5(int value) { hasImagel5 = true; imagel5_ = value; return this; }

        private boolean hasImagel6;
        private Composit imagel6_ = null;
        public boolean hasImagel6() { return hasImagel6; }
        public Composit getImagel6() { return imagel6_; }
        public ImageTemplate setImagel6(Composit value) { hasImagel6 = true; imagel6_ = value; return this; }

        private boolean hasUpperleftcorner;
        private Resource upperleftcorner_ = null;
        public boolean hasUpperleftcorner() { return hasUpperleftcorner; }
        public Resource getUpperleftcorner() { return upperleftcorner_; }
        public ImageTemplate setUpperleftcorner(Resource value) { hasUpperleftcorner = true; upperleftcorner_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasImagel1C1) output.writeMessage(1, imagel1C1_);
            if (hasImagel1C2) output.writeMessage(2, imagel1C2_);
            // Repeated Resources sit between two singular fields, so field 3 entries are written
            // after field 2 and before field 4, keeping ascending order.
            for (Resource element : imagel1C3_) output.writeMessage(3, element);
            if (hasImagel2C1) output.writeString(4, imagel2C1_);
            if (hasImagel2C2) output.writeMessage(5, imagel2C2_);
            if (hasImagel2C3) output.writeMessage(6, imagel2C3_);
            if (hasImagel3C1) output.writeMessage(7, imagel3C1_);
            if (hasImagel3C2) output.writeMessage(8, imagel3C2_);
            if (hasImagel4) output.writeMessage(9, imagel4_);
            // The int32 imagel5 sits at field 10 and upperleftcorner at 12, whereas NormalTemplate
            // puts its counterparts at 9 and 11, so code working on both classes must not assume
            // shared numbers.
            if (hasImagel5) output.writeInt32(10, imagel5_);
            if (hasImagel6) output.writeMessage(11, imagel6_);
            if (hasUpperleftcorner) output.writeMessage(12, upperleftcorner_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasImagel1C1) size += CodedOutputStreamMicro.computeMessageSize(1, imagel1C1_);
            if (hasImagel1C2) size += CodedOutputStreamMicro.computeMessageSize(2, imagel1C2_);
            for (Resource element : imagel1C3_) size += CodedOutputStreamMicro.computeMessageSize(3, element);
            if (hasImagel2C1) size += CodedOutputStreamMicro.computeStringSize(4, imagel2C1_);
            if (hasImagel2C2) size += CodedOutputStreamMicro.computeMessageSize(5, imagel2C2_);
            if (hasImagel2C3) size += CodedOutputStreamMicro.computeMessageSize(6, imagel2C3_);
            if (hasImagel3C1) size += CodedOutputStreamMicro.computeMessageSize(7, imagel3C1_);
            if (hasImagel3C2) size += CodedOutputStreamMicro.computeMessageSize(8, imagel3C2_);
            if (hasImagel4) size += CodedOutputStreamMicro.computeMessageSize(9, imagel4_);
            // Field 10 still costs one tag byte, since any field number from 1 to 15 encodes in a
            // single tag byte; all twelve fields here do.
            if (hasImagel5) size += CodedOutputStreamMicro.computeInt32Size(10, imagel5_);
            if (hasImagel6) size += CodedOutputStreamMicro.computeMessageSize(11, imagel6_);
            if (hasUpperleftcorner) size += CodedOutputStreamMicro.computeMessageSize(12, upperleftcorner_);
            cachedSize = size;
            return size;
        }

        @Override
        public ImageTemplate mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Every case except the int32 reads a nested message or a string; each singular setter
            // overwrites, and addImagel1C3 appends.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: { Image value = new Image(); input.readMessage(value); setImagel1C1(value); break; }
                    case 18: { RichText value = new RichText(); input.readMessage(value); setImagel1C2(value); break; }
                    case 26: { Resource value = new Resource(); input.readMessage(value); addImagel1C3(value); break; }
                    case 34: setImagel2C1(input.readString()); break;
                    case 42: { RichText value = new RichText(); input.readMessage(value); setImagel2C2(value); break; }
                    case 50: { RichText value = new RichText(); input.readMessage(value); setImagel2C3(value); break; }
                    case 58: { RichText value = new RichText(); input.readMessage(value); setImagel3C1(value); break; }
                    case 66: { RichText value = new RichText(); input.readMessage(value); setImagel3C2(value); break; }
                    case 74: { RichText value = new RichText(); input.readMessage(value); setImagel4(value); break; }
                    // Tag 80 is 10 << 3 | 0, the only varint in this switch; every other case is
                    // length-delimited with wire type 2.
                    case 80: setImagel5(input.readInt32()); break;
                    case 90: { Composit value = new Composit(); input.readMessage(value); setImagel6(value); break; }
                    // Tag 98 is 12 << 3 | 2, the nested Resource at field 12.
                    case 98: { Resource value = new Resource(); input.readMessage(value); setUpperleftcorner(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Text-based layout with eleven fields numbered 1 to 11; it uses the same value kinds as
     * ImageTemplate but starts with a RichText instead of an Image, keeps the repeated Resource
     * list at field 2, and has one fewer RichText field before the int32.
     */
    public static final class NormalTemplate extends MessageMicro {

        private boolean hasNormall1C1;
        private RichText normall1C1_ = null;
        public boolean hasNormall1C1() { return hasNormall1C1; }
        public RichText getNormall1C1() { return normall1C1_; }
        public NormalTemplate setNormall1C1(RichText value) { hasNormall1C1 = true; normall1C1_ = value; return this; }

        private List<Resource> normall1C2_ = Collections.emptyList();
        public List<Resource> getNormall1C2List() { return normall1C2_; }
        public int getNormall1C2Count() { return normall1C2_.size(); }
        public Resource getNormall1C2(int index) { return normall1C2_.get(index); }
        public NormalTemplate addNormall1C2(Resource value) {
            if (normall1C2_.isEmpty()) normall1C2_ = new ArrayList<Resource>();
            normall1C2_.add(value);
            return this;
        }

        private boolean hasNormall1C3;
        private RichText normall1C3_ = null;
        public boolean hasNormall1C3() { return hasNormall1C3; }
        public RichText getNormall1C3() { return normall1C3_; }
        public NormalTemplate setNormall1C3(RichText value) { hasNormall1C3 = true; normall1C3_ = value; return this; }

        private boolean hasNormall2C1;
        private String normall2C1_ = "";
        public boolean hasNormall2C1() { return hasNormall2C1; }
        public String getNormall2C1() { return normall2C1_; }
        public NormalTemplate setNormall2C1(String value) { hasNormall2C1 = true; normall2C1_ = value; return this; }

        private boolean hasNormall2C2;
        private RichText normall2C2_ = null;
        public boolean hasNormall2C2() { return hasNormall2C2; }
        public RichText getNormall2C2() { return normall2C2_; }
        public NormalTemplate setNormall2C2(RichText value) { hasNormall2C2 = true; normall2C2_ = value; return this; }

        private boolean hasNormall2C3;
        private RichText normall2C3_ = null;
        public boolean hasNormall2C3() { return hasNormall2C3; }
        public RichText getNormall2C3() { return normall2C3_; }
        public NormalTemplate setNormall2C3(RichText value) { hasNormall2C3 = true; normall2C3_ = value; return this; }

        private boolean hasNormall3;
        private RichText normall3_ = null;
        public boolean hasNormall3() { return hasNormall3; }
        public RichText getNormall3() { return normall3_; }
        public NormalTemplate setNormall3(RichText value) { hasNormall3 = true; normall3_ = value; return this; }

        private boolean hasNormall4;
        private RichText normall4_ = null;
        public boolean hasNormall4() { return hasNormall4; }
        public RichText getNormall4() { return normall4_; }
        public NormalTemplate setNormall4(RichText value) { hasNormall4 = true; normall4_ = value; return this; }

        private boolean hasNormall5;
        /**
         * Plain int32 defaulting to 0; hasNormall5, not the value, decides whether field 9 is
         * written.
         */
        private int normall5_ = 0;
        public boolean hasNormall5() { return hasNormall5; }
        public int getNormall5() { return normall5_; }
        public NormalTemplate setNormall5(int value) { hasNormall5 = true; normall5_ = value; return this; }

        private boolean hasNormall6;
        private Composit normall6_ = null;
        public boolean hasNormall6() { return hasNormall6; }
        public Composit getNormall6() { return normall6_; }
        public NormalTemplate setNormall6(Composit value) { hasNormall6 = true; normall6_ = value; return this; }

        private boolean hasUpperleftcorner;
        private Resource upperleftcorner_ = null;
        public boolean hasUpperleftcorner() { return hasUpperleftcorner; }
        public Resource getUpperleftcorner() { return upperleftcorner_; }
        public NormalTemplate setUpperleftcorner(Resource value) { hasUpperleftcorner = true; upperleftcorner_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasNormall1C1) output.writeMessage(1, normall1C1_);
            // Each Resource becomes its own field-2 entry in list order, between the singular
            // fields 1 and 3.
            for (Resource element : normall1C2_) output.writeMessage(2, element);
            if (hasNormall1C3) output.writeMessage(3, normall1C3_);
            if (hasNormall2C1) output.writeString(4, normall2C1_);
            if (hasNormall2C2) output.writeMessage(5, normall2C2_);
            if (hasNormall2C3) output.writeMessage(6, normall2C3_);
            if (hasNormall3) output.writeMessage(7, normall3_);
            if (hasNormall4) output.writeMessage(8, normall4_);
            if (hasNormall5) output.writeInt32(9, normall5_);
            if (hasNormall6) output.writeMessage(10, normall6_);
            if (hasUpperleftcorner) output.writeMessage(11, upperleftcorner_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasNormall1C1) size += CodedOutputStreamMicro.computeMessageSize(1, normall1C1_);
            // Repeated entries are summed one by one, each paying its own tag and length bytes;
            // two Resources with id 5 (2-byte bodies) add (1 + 1 + 2) * 2 = 8.
            for (Resource element : normall1C2_) size += CodedOutputStreamMicro.computeMessageSize(2, element);
            if (hasNormall1C3) size += CodedOutputStreamMicro.computeMessageSize(3, normall1C3_);
            if (hasNormall2C1) size += CodedOutputStreamMicro.computeStringSize(4, normall2C1_);
            if (hasNormall2C2) size += CodedOutputStreamMicro.computeMessageSize(5, normall2C2_);
            if (hasNormall2C3) size += CodedOutputStreamMicro.computeMessageSize(6, normall2C3_);
            if (hasNormall3) size += CodedOutputStreamMicro.computeMessageSize(7, normall3_);
            if (hasNormall4) size += CodedOutputStreamMicro.computeMessageSize(8, normall4_);
            if (hasNormall5) size += CodedOutputStreamMicro.computeInt32Size(9, normall5_);
            if (hasNormall6) size += CodedOutputStreamMicro.computeMessageSize(10, normall6_);
            if (hasUpperleftcorner) size += CodedOutputStreamMicro.computeMessageSize(11, upperleftcorner_);
            cachedSize = size;
            return size;
        }

        @Override
        public NormalTemplate mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Same loop as the other classes: end of input or a false parseUnknownField returns
            // this, and every other tag fills or appends a field.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: { RichText value = new RichText(); input.readMessage(value); setNormall1C1(value); break; }
                    case 18: { Resource value = new Resource(); input.readMessage(value); addNormall1C2(value); break; }
                    case 26: { RichText value = new RichText(); input.readMessage(value); setNormall1C3(value); break; }
                    case 34: setNormall2C1(input.readString()); break;
                    case 42: { RichText value = new RichText(); input.readMessage(value); setNormall2C2(value); break; }
                    case 50: { RichText value = new RichText(); input.readMessage(value); setNormall2C3(value); break; }
                    case 58: { RichText value = new RichText(); input.readMessage(value); setNormall3(value); break; }
                    case 66: { RichText value = new RichText(); input.readMessage(value); setNormall4(value); break; }
                    // Tag 72 is 9 << 3 | 0, the varint int32 at field 9; field 9 arriving with
                    // another wire type does not match this case and falls to the default branch.
                    case 72: setNormall5(input.readInt32()); break;
                    case 82: { Composit value = new Composit(); input.readMessage(value); setNormall6(value); break; }
                    // Tag 90 is 11 << 3 | 2; in ImageTemplate the same tag value means the
                    // Composit at field 11, so the two switch tables are not interchangeable.
                    case 90: { Resource value = new Resource(); input.readMessage(value); setUpperleftcorner(value); break; }
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Smallest message: one optional int32 id at field 1, used both as a single field and in
     * repeated lists by the layout messages.
     */
    public static final class Resource extends MessageMicro {

        private boolean hasResourceId;
        private int resourceId_ = 0;
        public boolean hasResourceId() { return hasResourceId; }
        public int getResourceId() { return resourceId_; }
        public Resource setResourceId(int value) { hasResourceId = true; resourceId_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasResourceId) output.writeInt32(1, resourceId_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            // An id of 5 gives 1 tag byte + 1 varint byte = 2; an unset id gives 0, yet when
            // nested, an empty Resource still costs a tag byte and a one-byte zero length.
            if (hasResourceId) size += CodedOutputStreamMicro.computeInt32Size(1, resourceId_);
            cachedSize = size;
            return size;
        }

        @Override
        public Resource mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint; a second occurrence overwrites the first.
                    case 8: setResourceId(input.readInt32()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }

    /**
     * Pairs an int32 oriValue at field 1 with a string value at field 2; both are optional and
     * independent, so either, both or neither may be present.
     */
    public static final class RichText extends MessageMicro {

        private boolean hasOriValue;
        private int oriValue_ = 0;
        public boolean hasOriValue() { return hasOriValue; }
        public int getOriValue() { return oriValue_; }
        public RichText setOriValue(int value) { hasOriValue = true; oriValue_ = value; return this; }

        private boolean hasValue;
        private String value_ = "";
        public boolean hasValue() { return hasValue; }
        public String getValue() { return value_; }
        public RichText setValue(String value) { hasValue = true; value_ = value; return this; }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // The int is written before the string because of field order; mergeFrom below accepts
            // the two in either order.
            if (hasOriValue) output.writeInt32(1, oriValue_);
            if (hasValue) output.writeString(2, value_);
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasOriValue) size += CodedOutputStreamMicro.computeInt32Size(1, oriValue_);
            if (hasValue) size += CodedOutputStreamMicro.computeStringSize(2, value_);
            // For example, oriValue 1 and value "ab" give (1 + 1) + (1 + 1 + 2) = 6 bytes, the
            // string term being tag, length byte and two UTF-8 bytes.
            cachedSize = size;
            return size;
        }

        @Override
        public RichText mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint, and tag 18 is field 2 as a length-delimited
                    // string.
                    case 8: setOriValue(input.readInt32()); break;
                    case 18: setValue(input.readString()); break;
                    default:
                        if (!parseUnknownField(input, tag)) return this;
                        break;
                }
            }
        }
    }
}
