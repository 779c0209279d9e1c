/*
 * Defines a set of protocol-buffer message classes that each read themselves from a ProtoReader,
 * write themselves to a ProtoEncoder and work out their encoded length in advance. Every class
 * follows one pattern. mergeFrom loops over wire keys (field number times eight plus the wire
 * type) and stores each known field. writeTo emits only fields whose has-flag is set or whose list
 * is non-empty, in ascending field number. computeSize adds up the same bytes and keeps the total
 * in cachedSize. Messages nest by holding instances of one another, for example Frame, Record,
 * Session2 and Summary, and those instances go to writeMessage and messageSize. Repeated fields
 * start as the shared immutable empty list and become an ArrayList on their first insertion.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Serves only as a namespace for the nested message classes; an instance of the outer class
 * carries no state.
 */
public final class Messages {
    public Messages() {
    }

    /**
     * Holds an optional int scale (field 1), any number of doubles (field 2, each written as its
     * own fixed64 entry) and an optional double offset (field 3).
     */
    public static final class Vector extends ProtoMessage {
        /**
         * Presence flags: writeTo and computeSize include scale and offset only when these are
         * true, so a field that was never set is absent from the encoding rather than written as
         * its default.
         */
        private boolean hasScale;
        private boolean hasOffset;
        /**
         * Public and defaulting to 1. Assigning it directly leaves hasScale false, so the value is
         * neither written nor counted; only setScale or a parsed field 1 marks it present.
         */
        public int scale = 1;
        /**
         * Starts as Collections.emptyList(), which throws UnsupportedOperationException on add.
         * That is why addValue swaps in an ArrayList before the first insertion.
         */
        private List<Double> values = Collections.emptyList();
        private double offset = 0.0D;
        /**
         * -1 means the size has not been computed yet. computeSize overwrites it, and nothing in
         * this class sets it back to -1.
         */
        private int cachedSize = -1;

        public Vector() {
        }

        @Override
        public int getCachedSize() {
            // Computes only on first use. The setters and add methods do not clear the cache, so
            // after a message changes, computeSize must run again before getCachedSize reflects
            // the new content.
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        public Vector addValue(double value) {
            // Only the immutable placeholder or a list that has not yet received an element is
            // empty here. After the first add the list is non-empty, so later calls keep appending
            // to the same ArrayList.
            if (this.values.isEmpty()) {
                this.values = new ArrayList();
            }

            this.values.add(value);
            return this;
        }

        /**
         * Returns the stored double unboxed. An index outside 0 to size-1 throws
         * IndexOutOfBoundsException, which includes every index while no value has been added.
         */
        public double getValue(int index) {
            return this.values.get(index).doubleValue();
        }

        /**
         * Marks scale present, so writeTo emits it even when the value equals the default 1;
         * returning this lets setter calls chain.
         */
        public Vector setScale(int value) {
            this.hasScale = true;
            this.scale = value;
            return this;
        }

        /**
         * Sets the flag together with the value, so an offset of 0.0 set here is still encoded as
         * field 3.
         */
        public Vector setOffset(double value) {
            this.hasOffset = true;
            this.offset = value;
            return this;
        }

        /**
         * Reads keys until the end marker or an unskippable key, then returns this. Key 8 is field
         * 1 as a varint, 17 is field 2 with wire type 1 (fixed64) and 25 is field 3 fixed64. Each
         * field-2 entry is appended in order. A repeated scale or offset entry overwrites the
         * earlier value instead of accumulating.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    // No field uses key 0, because field numbers start at 1 and the smallest real
                    // key is 8, so 0 ends this message's data.
                    case 0:
                        return this;
                    case 8:
                        this.setScale(input.readInt32());
                        break;
                    case 17:
                        // A fixed64 payload is eight little-endian bytes holding the IEEE 754 bit
                        // pattern; longBitsToDouble turns it back into the exact double, NaN
                        // payloads and signed zero included.
                        this.addValue(Double.longBitsToDouble(input.readRawLittleEndian64()));
                        break;
                    case 25:
                        this.setOffset(Double.longBitsToDouble(input.readRawLittleEndian64()));
                        break;
                    default:
                        // Keys this class does not know go to skipField. When it reports false,
                        // the merge stops and keeps whatever fields were read up to that point.
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Emits in ascending field order: scale if flagged, then one field-2 entry per stored
         * value in list order, then offset if flagged. An empty list contributes nothing for field
         * 2.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasScale) {
                output.writeInt32(1, this.scale);
            }

            Iterator iterator = this.values.iterator();

            while(iterator.hasNext()) {
                double value = ((Double)iterator.next()).doubleValue();
                output.writeDouble(2, value);
            }

            if (this.hasOffset) {
                output.writeDouble(3, this.offset);
            }

        }

        /**
         * Mirrors writeTo field by field so that the total equals the bytes writeTo produces;
         * stores the result in cachedSize as well as returning it.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasScale) {
                size += ProtoEncoder.int32FieldSize(1, this.scale);
            }

            // Each repeated double costs 8 payload bytes plus a one-byte key, because key 17 is
            // below 128 and fits in a single varint byte. Three values add 3 × 8 + 3 × 1 = 27
            // bytes.
            size += 8 * this.values.size();
            size += 1 * this.values.size();
            if (this.hasOffset) {
                // Offset is a fixed64, so its cost is the key size plus a constant 8, whatever the
                // value.
                size += ProtoEncoder.tagSize(3) + 8;
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Carries an optional int index (field 1, varint) and an optional float delta (field 2,
     * fixed32). Only mergeFrom can set them, because the class has no setters.
     */
    public static final class Offset extends ProtoMessage {
        private boolean hasIndex;
        private boolean hasDelta;
        private int index = 0;
        private float delta = 0.0F;
        /**
         * Cache slot with the same -1 "not computed" convention as the other message classes.
         */
        private int cachedSize = -1;

        public Offset() {
        }

        @Override
        public int getCachedSize() {
            // Lazily fills cachedSize on the first call; later calls return the stored value until
            // computeSize runs again.
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 8 is field 1 as a varint, read with readInt32. Key 21 is field 2 with wire type 5, a
         * four-byte little-endian float. Either field met again overwrites the earlier value.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.hasIndex = true;
                        this.index = input.readInt32();
                        break;
                    case 21:
                        this.hasDelta = true;
                        // intBitsToFloat rebuilds the float from its raw 32-bit IEEE 754 pattern,
                        // the form writeFloat puts on the wire.
                        this.delta = Float.intBitsToFloat(input.readRawLittleEndian32());
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Index goes out through writeUInt32 under field 1 and delta through writeFloat under
         * field 2, each only when its flag was set during parsing.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasIndex) {
                output.writeUInt32(1, this.index);
            }

            if (this.hasDelta) {
                output.writeFloat(2, this.delta);
            }

        }

        /**
         * Sizes index with enumSize, the counterpart used wherever writeTo calls writeUInt32 in
         * this file. Delta is sized as its key plus four fixed bytes. An Offset with neither field
         * sizes to 0.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasIndex) {
                size += ProtoEncoder.enumSize(1, this.index);
            }

            if (this.hasDelta) {
                size += ProtoEncoder.tagSize(2) + 4;
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Pairs an optional int kind (field 1, defaulting to 1) with optional text (field 2, a
     * length-delimited string).
     */
    public static final class Label extends ProtoMessage {
        private boolean hasKind;
        private boolean hasText;
        private int kind = 1;
        /**
         * Defaults to the empty string, so a Label that never received text still returns a
         * non-null value from this field.
         */
        private String text = "";
        private int cachedSize = -1;

        public Label() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Sets the presence flag, so kind is encoded even when it equals the default 1.
         */
        public Label setKind(int value) {
            this.hasKind = true;
            this.kind = value;
            return this;
        }

        /**
         * Flags text as present, so even an empty string set here is passed to writeString and
         * counted by stringSize.
         */
        public Label setText(String value) {
            this.hasText = true;
            this.text = value;
            return this;
        }

        /**
         * Key 8 is field 1 as a varint. Key 18 is field 2 with wire type 2 (length-delimited),
         * read as a string. Parsing goes through the setters, so parsed fields receive their
         * presence flags just as hand-set ones do.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.setKind(input.readInt32());
                        break;
                    case 18:
                        this.setText(input.readString());
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes kind before text so that field numbers appear in ascending order; an unflagged
         * field is skipped completely.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasKind) {
                output.writeInt32(1, this.kind);
            }

            if (this.hasText) {
                output.writeString(2, this.text);
            }

        }

        /**
         * int32FieldSize and stringSize each cover the key plus the payload, matching the
         * writeInt32 and writeString calls in writeTo.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasKind) {
                size += ProtoEncoder.int32FieldSize(1, this.kind);
            }

            if (this.hasText) {
                size += ProtoEncoder.stringSize(2, this.text);
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Combines repeated Label headers (field 1), StringPairMessage blobs (field 2) and Timestamped
     * records (field 3) with an optional source string (field 4) and an optional Envelope trailer
     * (field 5).
     */
    public static final class Batch extends ProtoMessage {
        private boolean hasSource;
        private boolean hasTrailer;
        /**
         * The three lists start as the shared empty list and each becomes its own ArrayList on its
         * first insertion.
         */
        private List<com.alrirex._internal.Messages.Label> headers = Collections.emptyList();
        private List<Protos.StringPairMessage> blobs = Collections.emptyList();
        private List<com.alrirex._internal.Messages.Timestamped> records = Collections.emptyList();
        private String source = "";
        /**
         * Stays null until setTrailer or mergeFrom stores one. hasTrailer guards every read of it
         * in writeTo and computeSize.
         */
        private Envelope trailer = null;
        private int cachedSize = -1;

        public Batch() {
        }

        @Override
        public int getCachedSize() {
            // Same lazy cache pattern: computes once and leaves it to callers to recompute after
            // any change.
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Rejects null with NullPointerException before touching the list, so the headers list
         * never holds a null element for writeTo or computeSize to hand on.
         */
        public Batch addHeader(com.alrirex._internal.Messages.Label value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                if (this.headers.isEmpty()) {
                    this.headers = new ArrayList();
                }

                this.headers.add(value);
                return this;
            }
        }

        /**
         * Same null rejection and lazy list creation as addHeader, applied to the blob list.
         */
        public Batch addBlob(Protos.StringPairMessage value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                if (this.blobs.isEmpty()) {
                    this.blobs = new ArrayList();
                }

                this.blobs.add(value);
                return this;
            }
        }

        /**
         * Marks source present, so field 4 is written even when the string is empty.
         */
        public Batch setSource(String value) {
            this.hasSource = true;
            this.source = value;
            return this;
        }

        /**
         * Throws on null before setting the flag, so hasTrailer is never true without a trailer in
         * place.
         */
        public Batch setTrailer(Envelope value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.hasTrailer = true;
                this.trailer = value;
                return this;
            }
        }

        /**
         * All keys here use wire type 2: 10, 18, 26, 34 and 42 are fields 1 to 5. Each nested
         * message is parsed into a fresh instance by readMessage. Headers, blobs and records are
         * then appended. Source and trailer are stored, and a repeated trailer replaces the
         * previous one rather than being merged into it.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        com.alrirex._internal.Messages.Label label = new com.alrirex._internal.Messages.Label();
                        input.readMessage(label);
                        this.addHeader(label);
                        break;
                    case 18:
                        Protos.StringPairMessage blob = new Protos.StringPairMessage();
                        input.readMessage(blob);
                        this.addBlob(blob);
                        break;
                    case 26:
                        // Records have no add method, so the lazy list creation is done inline
                        // here.
                        com.alrirex._internal.Messages.Timestamped record = new com.alrirex._internal.Messages.Timestamped();
                        input.readMessage(record);
                        if (this.records.isEmpty()) {
                            this.records = new ArrayList();
                        }

                        this.records.add(record);
                        break;
                    case 34:
                        this.setSource(input.readString());
                        break;
                    case 42:
                        Envelope envelope = new Envelope();
                        input.readMessage(envelope);
                        this.setTrailer(envelope);
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            // Writes headers, blobs and records in insertion order, then source and trailer, so
            // field numbers go out in ascending order.
            Iterator iterator = this.headers.iterator();

            while(iterator.hasNext()) {
                com.alrirex._internal.Messages.Label header = (com.alrirex._internal.Messages.Label)iterator.next();
                output.writeMessage(1, header);
            }

            iterator = this.blobs.iterator();

            while(iterator.hasNext()) {
                Protos.StringPairMessage blob = (Protos.StringPairMessage)iterator.next();
                output.writeMessage(2, blob);
            }

            iterator = this.records.iterator();

            while(iterator.hasNext()) {
                com.alrirex._internal.Messages.Timestamped record = (com.alrirex._internal.Messages.Timestamped)iterator.next();
                output.writeMessage(3, record);
            }

            if (this.hasSource) {
                output.writeString(4, this.source);
            }

            if (this.hasTrailer) {
                output.writeMessage(5, this.trailer);
            }

        }

        /**
         * In each for loop, the body fetches the element and the update clause adds its
         * messageSize, so every element is counted exactly once after it is read.
         */
        @Override
        public int computeSize() {
            int size = 0;

            com.alrirex._internal.Messages.Label header;
            for(Iterator iterator = this.headers.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(1, header)) {
                header = (com.alrirex._internal.Messages.Label)iterator.next();
            }

            Protos.StringPairMessage blob;
            for(Iterator iterator = this.blobs.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(2, blob)) {
                blob = (Protos.StringPairMessage)iterator.next();
            }

            com.alrirex._internal.Messages.Timestamped record;
            for(Iterator iterator = this.records.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(3, record)) {
                record = (com.alrirex._internal.Messages.Timestamped)iterator.next();
            }

            if (this.hasSource) {
                size += ProtoEncoder.stringSize(4, this.source);
            }

            if (this.hasTrailer) {
                // The trailer counts only when flagged, matching the guarded writeMessage call in
                // writeTo.
                size += ProtoEncoder.messageSize(5, this.trailer);
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Outer container with an optional version (field 1, default 1), a Batch header (2), a Record
     * body (3), a Reading meta (4), repeated Vector entries (5) and a Track footer (6).
     */
    public static final class Frame extends ProtoMessage {
        private boolean hasVersion;
        private boolean hasHeader;
        private boolean hasBody;
        private boolean hasMeta;
        private boolean hasFooter;
        private int version = 1;
        private Batch header = null;
        /**
         * body, meta and footer have no setters; mergeFrom alone assigns them, together with their
         * flags.
         */
        private com.alrirex._internal.Messages.Record body = null;
        private com.alrirex._internal.Messages.Reading meta = null;
        private List<Vector> entries = Collections.emptyList();
        private com.alrirex._internal.Messages.Track footer = null;
        private int cachedSize = -1;

        public Frame() {
        }

        @Override
        public int getCachedSize() {
            // Fills cachedSize on the first request; the setters below do not reset it.
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Flags version present, so even the default 1 is written once this is called.
         */
        public Frame setVersion(int value) {
            this.hasVersion = true;
            this.version = value;
            return this;
        }

        /**
         * Stores the Batch by reference and flags it present. Later changes to that Batch
         * therefore show up in what writeTo emits.
         */
        public Frame setHeader(Batch value) {
            this.hasHeader = true;
            this.header = value;
            return this;
        }

        /**
         * Throws NullPointerException on null, so the entries list only ever holds real Vector
         * instances.
         */
        public Frame addEntry(Vector value) {
            if (value == null) {
                throw new NullPointerException();
            } else {

                if (this.entries.isEmpty()) {
                    this.entries = new ArrayList();
                }

                this.entries.add(value);
                return this;
            }
        }

        /**
         * Reads position 0 without a size check. With no entries, get(0) on the empty list throws
         * IndexOutOfBoundsException.
         */
        public Vector getFirstEntry() {
            return this.entries.get(0);
        }

        /**
         * Key 8 is field 1 as a varint. Keys 18, 26, 34, 42 and 50 are fields 2 to 6,
         * length-delimited. Each nested message is read into a new instance. Entries are appended,
         * while header, body, meta and footer are replaced by the most recent occurrence.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.setVersion(input.readInt32());
                        break;
                    case 18:
                        Batch batch = new Batch();
                        input.readMessage(batch);
                        this.setHeader(batch);
                        break;
                    case 26:
                        com.alrirex._internal.Messages.Record record = new com.alrirex._internal.Messages.Record();
                        input.readMessage(record);
                        this.hasBody = true;
                        this.body = record;
                        break;
                    case 34:
                        com.alrirex._internal.Messages.Reading reading = new com.alrirex._internal.Messages.Reading();
                        input.readMessage(reading);
                        this.hasMeta = true;
                        this.meta = reading;
                        break;
                    case 42:
                        Vector vector = new Vector();
                        input.readMessage(vector);
                        this.addEntry(vector);
                        break;
                    case 50:
                        com.alrirex._internal.Messages.Track track = new com.alrirex._internal.Messages.Track();
                        input.readMessage(track);
                        this.hasFooter = true;
                        this.footer = track;
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the five guarded or repeated fields in ascending number. The Vector entries go
         * out one keyed field-5 entry per element, in the order they were added.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasVersion) {
                output.writeInt32(1, this.version);
            }

            if (this.hasHeader) {
                output.writeMessage(2, this.header);
            }

            if (this.hasBody) {
                output.writeMessage(3, this.body);
            }

            if (this.hasMeta) {
                output.writeMessage(4, this.meta);
            }

            Iterator iterator = this.entries.iterator();

            while(iterator.hasNext()) {
                Vector vector = (Vector)iterator.next();
                output.writeMessage(5, vector);
            }

            if (this.hasFooter) {
                output.writeMessage(6, this.footer);
            }

        }

        /**
         * Adds messageSize for each present nested message and for every entry, matching the
         * writeMessage calls in writeTo one for one.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasVersion) {
                size += ProtoEncoder.int32FieldSize(1, this.version);
            }

            if (this.hasHeader) {
                size += ProtoEncoder.messageSize(2, this.header);
            }

            if (this.hasBody) {
                size += ProtoEncoder.messageSize(3, this.body);
            }

            if (this.hasMeta) {
                size += ProtoEncoder.messageSize(4, this.meta);
            }

            Vector vector;
            for(Iterator iterator = this.entries.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(5, vector)) {
                vector = (Vector)iterator.next();
            }

            if (this.hasFooter) {
                size += ProtoEncoder.messageSize(6, this.footer);
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Holds optional floats under fields 1, 3 and 4, repeated floats under field 2, repeated
     * doubles under fields 5, 6 and 9, and repeated Device (7) and Offset (8) messages. With no
     * setters, mergeFrom is the only way to fill it.
     */
    public static final class Track extends ProtoMessage {
        private boolean hasBearing;
        private boolean hasHeading;
        private boolean hasAccuracy;
        private float bearing = 0.0F;
        /**
         * Each list starts as the shared empty list and gets its own ArrayList only when mergeFrom
         * first finds an entry for it.
         */
        private List<Float> speeds = Collections.emptyList();
        private float heading = 0.0F;
        private float accuracy = 0.0F;
        private List<Double> latitudes = Collections.emptyList();
        private List<Double> longitudes = Collections.emptyList();
        private List<Device> devices = Collections.emptyList();
        private List<Offset> beacons = Collections.emptyList();
        private List<Double> altitudes = Collections.emptyList();
        private int cachedSize = -1;

        public Track() {
        }

        @Override
        public int getCachedSize() {
            // Lazy size cache, computed once per instance unless computeSize is called again.
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Keys with wire type 5 (13, 21, 29, 37) carry four-byte floats for fields 1 to 4. Keys
         * with wire type 1 (41, 49, 73) carry eight-byte doubles for fields 5, 6 and 9. Keys 58
         * and 66 are length-delimited Device and Offset messages for fields 7 and 8. Repeated
         * values are appended in the order they arrive.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 13:
                        this.hasBearing = true;
                        this.bearing = Float.intBitsToFloat(input.readRawLittleEndian32());
                        break;
                    case 21:
                        // Each field-2 entry holds one speed, so a list of n speeds arrives as n
                        // separate keyed entries and is rebuilt one element at a time.
                        float speed = Float.intBitsToFloat(input.readRawLittleEndian32());
                        if (this.speeds.isEmpty()) {
                            this.speeds = new ArrayList();
                        }

                        this.speeds.add(speed);
                        break;
                    case 29:
                        this.hasHeading = true;
                        this.heading = Float.intBitsToFloat(input.readRawLittleEndian32());
                        break;
                    case 37:
                        this.hasAccuracy = true;
                        this.accuracy = Float.intBitsToFloat(input.readRawLittleEndian32());
                        break;
                    case 41:
                        double latitude = Double.longBitsToDouble(input.readRawLittleEndian64());
                        if (this.latitudes.isEmpty()) {
                            this.latitudes = new ArrayList();
                        }

                        this.latitudes.add(latitude);
                        break;
                    case 49:
                        double longitude = Double.longBitsToDouble(input.readRawLittleEndian64());
                        if (this.longitudes.isEmpty()) {
                            this.longitudes = new ArrayList();
                        }

                        this.longitudes.add(longitude);
                        break;
                    case 58:
                        com.alrirex._internal.Messages.Device device = new com.alrirex._internal.Messages.Device();
                        input.readMessage(device);
                        if (this.devices.isEmpty()) {
                            this.devices = new ArrayList();
                        }

                        this.devices.add(device);
                        break;
                    case 66:
                        Offset beacon = new Offset();
                        input.readMessage(beacon);
                        if (this.beacons.isEmpty()) {
                            this.beacons = new ArrayList();
                        }

                        this.beacons.add(beacon);
                        break;
                    case 73:
                        double altitude = Double.longBitsToDouble(input.readRawLittleEndian64());
                        if (this.altitudes.isEmpty()) {
                            this.altitudes = new ArrayList();
                        }

                        this.altitudes.add(altitude);
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Emits fields in ascending number, and each list element becomes its own keyed entry
         * rather than one packed block, which is the per-element form that mergeFrom reads.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasBearing) {
                output.writeFloat(1, this.bearing);
            }

            Iterator iterator = this.speeds.iterator();

            while(iterator.hasNext()) {
                float speed = ((Float)iterator.next()).floatValue();
                output.writeFloat(2, speed);
            }

            if (this.hasHeading) {
                output.writeFloat(3, this.heading);
            }

            if (this.hasAccuracy) {
                output.writeFloat(4, this.accuracy);
            }

            iterator = this.latitudes.iterator();

            while(iterator.hasNext()) {
                double latitude = ((Double)iterator.next()).doubleValue();
                output.writeDouble(5, latitude);
            }

            iterator = this.longitudes.iterator();

            while(iterator.hasNext()) {
                double longitude = ((Double)iterator.next()).doubleValue();
                output.writeDouble(6, longitude);
            }

            com.alrirex._internal.Messages.Device device;
            // The cast happens in the loop body and writeMessage runs in the update clause, so
            // each device is written right after it is fetched.
            for(iterator = this.devices.iterator(); iterator.hasNext(); output.writeMessage(7, device)) {
                device = (com.alrirex._internal.Messages.Device) iterator.next();
            }

            Offset beacon;
            for(iterator = this.beacons.iterator(); iterator.hasNext(); output.writeMessage(8, beacon)) {
                beacon = (Offset)iterator.next();
            }

            iterator = this.altitudes.iterator();

            while(iterator.hasNext()) {
                double altitude = ((Double)iterator.next()).doubleValue();
                output.writeDouble(9, altitude);
            }

        }

        /**
         * Every key here is below 128 (the largest is 73), so each costs one byte; floats add 4
         * payload bytes and doubles add 8. Example: two speeds and three latitudes give 2 × 5 + 3
         * × 9 = 37 bytes before any other field.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasBearing) {
                size += ProtoEncoder.tagSize(1) + 4;
            }

            size += 4 * this.speeds.size();
            size += 1 * this.speeds.size();
            if (this.hasHeading) {
                size += ProtoEncoder.tagSize(3) + 4;
            }

            if (this.hasAccuracy) {
                size += ProtoEncoder.tagSize(4) + 4;
            }

            size += 8 * this.latitudes.size();
            size += 1 * this.latitudes.size();
            size += 8 * this.longitudes.size();
            size += 1 * this.longitudes.size();

            com.alrirex._internal.Messages.Device device;
            // Devices and beacons are variable-length messages, so each adds its own messageSize
            // instead of a fixed per-element cost.
            for(Iterator iterator = this.devices.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(7, device)) {
                device = (com.alrirex._internal.Messages.Device) iterator.next();
            }

            Offset beacon;
            for(Iterator iterator = this.beacons.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(8, beacon)) {
                beacon = (Offset)iterator.next();
            }

            // Altitudes (field 9, key 73) still fit a one-byte key, so each element adds 8 + 1 = 9
            // bytes.
            size += 8 * this.altitudes.size();
            size += 1 * this.altitudes.size();
            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Carries an optional int id (field 1, varint) and optional name and model strings (fields 2
     * and 3). Only mergeFrom can set them.
     */
    public static final class Device extends ProtoMessage {
        private boolean hasId;
        private boolean hasName;
        private boolean hasModel;
        private int id = 0;
        private String name = "";
        private String model = "";
        private int cachedSize = -1;

        public Device() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 8 is field 1 read with readInt32. Keys 18 and 26 are fields 2 and 3 with wire type
         * 2, read as strings. A repeated field overwrites the earlier value.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.hasId = true;
                        this.id = input.readInt32();
                        break;
                    case 18:
                        this.hasName = true;
                        this.name = input.readString();
                        break;
                    case 26:
                        this.hasModel = true;
                        this.model = input.readString();
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * The id goes out through writeUInt32 and is sized by enumSize in computeSize; the two
         * strings use writeString and stringSize.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasId) {
                output.writeUInt32(1, this.id);
            }

            if (this.hasName) {
                output.writeString(2, this.name);
            }

            if (this.hasModel) {
                output.writeString(3, this.model);
            }

        }

        /**
         * Sums only the flagged fields, so a Device with nothing parsed sizes to 0 and writes no
         * bytes.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasId) {
                size += ProtoEncoder.enumSize(1, this.id);
            }

            if (this.hasName) {
                size += ProtoEncoder.stringSize(2, this.name);
            }

            if (this.hasModel) {
                size += ProtoEncoder.stringSize(3, this.model);
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Attaches an optional int64 time (field 2) to an optional nested Vector reading (field 1).
     */
    public static final class Timestamped extends ProtoMessage {
        private boolean hasReading;
        private boolean hasTime;
        private Vector reading = null;
        private long time = 0L;
        private int cachedSize = -1;

        public Timestamped() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 10 is field 1, length-delimited, parsed into a new Vector. Key 16 is field 2 as a
         * varint, read with readInt64. A second reading replaces the first rather than being
         * merged into it.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        Vector vector = new Vector();
                        input.readMessage(vector);
                        this.hasReading = true;
                        this.reading = vector;
                        break;
                    case 16:
                        this.hasTime = true;
                        this.time = input.readInt64();
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * The reading is written first and the time second, following the field numbers.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasReading) {
                output.writeMessage(1, this.reading);
            }

            if (this.hasTime) {
                output.writeInt64(2, this.time);
            }

        }

        /**
         * messageSize for the nested Vector plus int64Size for time, each only when its flag is
         * set.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasReading) {
                size += ProtoEncoder.messageSize(1, this.reading);
            }

            if (this.hasTime) {
                size += ProtoEncoder.int64Size(2, this.time);
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Carries an optional LongPairMessage identifier (field 1), an optional int64 rssi (field 2)
     * and an optional label string (field 3).
     */
    public static final class Beacon extends ProtoMessage {
        private boolean hasIdentifier;
        private boolean hasRssi;
        private boolean hasLabel;
        private Protos.LongPairMessage identifier = null;
        private long rssi = 0L;
        private String label = "";
        private int cachedSize = -1;

        public Beacon() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 10 is field 1 length-delimited, key 16 is field 2 varint read with readInt64, and
         * key 26 is field 3 length-delimited read as a string. Later occurrences overwrite earlier
         * ones.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        Protos.LongPairMessage message = new Protos.LongPairMessage();
                        input.readMessage(message);
                        this.hasIdentifier = true;
                        this.identifier = message;
                        break;
                    case 16:
                        this.hasRssi = true;
                        this.rssi = input.readInt64();
                        break;
                    case 26:
                        this.hasLabel = true;
                        this.label = input.readString();
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Emits identifier, rssi and label in field order, each guarded by its own presence flag.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasIdentifier) {
                output.writeMessage(1, this.identifier);
            }

            if (this.hasRssi) {
                output.writeInt64(2, this.rssi);
            }

            if (this.hasLabel) {
                output.writeString(3, this.label);
            }

        }

        /**
         * messageSize, int64Size and stringSize mirror the three write calls, so an unflagged
         * field contributes nothing.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasIdentifier) {
                size += ProtoEncoder.messageSize(1, this.identifier);
            }

            if (this.hasRssi) {
                size += ProtoEncoder.int64Size(2, this.rssi);
            }

            if (this.hasLabel) {
                size += ProtoEncoder.stringSize(3, this.label);
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Carries an optional float weight (field 1, fixed32), an optional int index (field 2, varint)
     * and an optional LongPairMessage position (field 3).
     */
    public static final class Point2 extends ProtoMessage {
        private boolean hasWeight;
        private boolean hasIndex;
        private boolean hasPosition;
        private float weight = 0.0F;
        private int index = 0;
        private Protos.LongPairMessage position = null;
        private int cachedSize = -1;

        public Point2() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 13 is field 1 with wire type 5, key 16 is field 2 as a varint, and key 26 is field 3
         * length-delimited, parsed into a new LongPairMessage.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 13:
                        this.hasWeight = true;
                        this.weight = Float.intBitsToFloat(input.readRawLittleEndian32());
                        break;
                    case 16:
                        this.hasIndex = true;
                        this.index = input.readInt32();
                        break;
                    case 26:
                        Protos.LongPairMessage message = new Protos.LongPairMessage();
                        input.readMessage(message);
                        this.hasPosition = true;
                        this.position = message;
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Index is written with writeUInt32, the varint form read back under key 16.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasWeight) {
                output.writeFloat(1, this.weight);
            }

            if (this.hasIndex) {
                output.writeUInt32(2, this.index);
            }

            if (this.hasPosition) {
                output.writeMessage(3, this.position);
            }

        }

        /**
         * Weight costs its key plus 4 bytes, index is sized with enumSize to match writeUInt32,
         * and position uses messageSize.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasWeight) {
                size += ProtoEncoder.tagSize(1) + 4;
            }

            if (this.hasIndex) {
                size += ProtoEncoder.enumSize(2, this.index);
            }

            if (this.hasPosition) {
                size += ProtoEncoder.messageSize(3, this.position);
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Holds an optional int64 id (field 1) and a repeated list of Point2 messages (field 2).
     */
    public static final class Group extends ProtoMessage {
        private boolean hasId;
        private long id = 0L;
        private List<com.alrirex._internal.Messages.Point2> points = Collections.emptyList();
        private int cachedSize = -1;

        public Group() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 8 is field 1 as a varint, read with readInt64. Key 18 is field 2, length-delimited,
         * with each Point2 appended in arrival order.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.hasId = true;
                        this.id = input.readInt64();
                        break;
                    case 18:
                        com.alrirex._internal.Messages.Point2 point = new com.alrirex._internal.Messages.Point2();
                        input.readMessage(point);
                        if (this.points.isEmpty()) {
                            this.points = new ArrayList();
                        }

                        this.points.add(point);
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the id first if flagged, then one field-2 entry per point, so an empty Group with
         * no id writes nothing.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasId) {
                output.writeInt64(1, this.id);
            }

            Iterator iterator = this.points.iterator();

            while(iterator.hasNext()) {
                com.alrirex._internal.Messages.Point2 point = (com.alrirex._internal.Messages.Point2)iterator.next();
                output.writeMessage(2, point);
            }

        }

        /**
         * int64Size for the id plus the messageSize of each point, added in the loop's update
         * clause.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasId) {
                size += ProtoEncoder.int64Size(1, this.id);
            }

            com.alrirex._internal.Messages.Point2 point;
            for(Iterator iterator = this.points.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(2, point)) {
                point = (com.alrirex._internal.Messages.Point2)iterator.next();
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Holds repeated Group messages (field 1) and repeated Beacon messages (field 2). The list
     * named points holds the Beacon elements.
     */
    public static final class Report extends ProtoMessage {
        private List<com.alrirex._internal.Messages.Group> groups = Collections.emptyList();
        private List<com.alrirex._internal.Messages.Beacon> points = Collections.emptyList();
        private int cachedSize = -1;

        public Report() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Keys 10 and 18 are fields 1 and 2, both length-delimited. Each parsed message is
         * appended to its list, which is created on the first hit.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        com.alrirex._internal.Messages.Group group = new com.alrirex._internal.Messages.Group();
                        input.readMessage(group);
                        if (this.groups.isEmpty()) {
                            this.groups = new ArrayList();
                        }

                        this.groups.add(group);
                        break;
                    case 18:
                        com.alrirex._internal.Messages.Beacon beacon = new com.alrirex._internal.Messages.Beacon();
                        input.readMessage(beacon);
                        if (this.points.isEmpty()) {
                            this.points = new ArrayList();
                        }

                        this.points.add(beacon);
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes all groups before all beacons, each element as its own keyed entry, in insertion
         * order.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            Iterator iterator = this.groups.iterator();

            while(iterator.hasNext()) {
                com.alrirex._internal.Messages.Group group = (com.alrirex._internal.Messages.Group)iterator.next();
                output.writeMessage(1, group);
            }

            iterator = this.points.iterator();

            while(iterator.hasNext()) {
                com.alrirex._internal.Messages.Beacon beacon = (com.alrirex._internal.Messages.Beacon)iterator.next();
                output.writeMessage(2, beacon);
            }

        }

        /**
         * Both lists hold variable-length messages, so the size is the sum of each element's
         * messageSize; with both lists empty it is 0.
         */
        @Override
        public int computeSize() {
            int size = 0;

            com.alrirex._internal.Messages.Group group;
            for(Iterator iterator = this.groups.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(1, group)) {
                group = (com.alrirex._internal.Messages.Group)iterator.next();
            }

            com.alrirex._internal.Messages.Beacon beacon;
            for(Iterator iterator = this.points.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(2, beacon)) {
                beacon = (com.alrirex._internal.Messages.Beacon)iterator.next();
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Wraps a single optional LongPairMessage payload under field 1.
     */
    public static final class Envelope extends ProtoMessage {
        private boolean hasPayload;
        private Protos.LongPairMessage payload = null;
        private int cachedSize = -1;

        public Envelope() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Throws NullPointerException on null before setting the flag, so hasPayload is true only
         * while a payload is stored.
         */
        public Envelope setPayload(Protos.LongPairMessage value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.hasPayload = true;
                this.payload = value;
                return this;
            }
        }

        /**
         * Key 10 is field 1, length-delimited; each occurrence parses a new payload and replaces
         * the previous one through setPayload.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        Protos.LongPairMessage message = new Protos.LongPairMessage();
                        input.readMessage(message);
                        this.setPayload(message);
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasPayload) {
                output.writeMessage(1, this.payload);
            }

        }

        /**
         * Either messageSize of the payload or 0, depending on hasPayload.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasPayload) {
                size += ProtoEncoder.messageSize(1, this.payload);
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Carries an optional int64 timestamp (field 1), repeated int32 codes (field 2), an optional
     * float strength (field 3) and repeated zigzag-encoded ints (field 4).
     */
    public static final class Packet extends ProtoMessage {
        private boolean hasTimestamp;
        private boolean hasStrength;
        private long timestamp = 0L;
        private List<Integer> codes = Collections.emptyList();
        private float strength = 0.0F;
        private List<Integer> flags = Collections.emptyList();
        private int cachedSize = -1;

        public Packet() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 8 is field 1 varint, read with readInt64. Key 16 is field 2 varint, appended to
         * codes. Key 29 is field 3 fixed32. Key 32 is field 4 varint, appended to flags.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.hasTimestamp = true;
                        this.timestamp = input.readInt64();
                        break;
                    case 16:
                        int code = input.readInt32();
                        if (this.codes.isEmpty()) {
                            this.codes = new ArrayList();
                        }

                        this.codes.add(code);
                        break;
                    case 29:
                        this.hasStrength = true;
                        this.strength = Float.intBitsToFloat(input.readRawLittleEndian32());
                        break;
                    case 32:
                        // readSInt32 reverses zigzag encoding, so small negative numbers travel as
                        // short varints: on the wire 1 means -1, 2 means 1 and 3 means -2.
                        int flag = input.readSInt32();
                        if (this.flags.isEmpty()) {
                            this.flags = new ArrayList();
                        }

                        this.flags.add(flag);
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes the timestamp, then each code, then strength, then each flag, which follows the
         * field numbers. flag is declared outside the loop and reused only in the second loop.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasTimestamp) {
                output.writeInt64(1, this.timestamp);
            }

            Iterator iterator = this.codes.iterator();

            int flag;
            while(iterator.hasNext()) {
                int code = (Integer)iterator.next();
                output.writeInt32(2, code);
            }

            if (this.hasStrength) {
                output.writeFloat(3, this.strength);
            }

            iterator = this.flags.iterator();

            while(iterator.hasNext()) {
                flag = (Integer)iterator.next();
                output.writeSInt32(4, flag);
            }

        }

        /**
         * Varint lists must be sized element by element, because each value's length depends on
         * its magnitude. Codes go through int32Size, and flags are zigzag-mapped and then measured
         * with varint32Size. The one-byte key per element is added separately as the list size.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasTimestamp) {
                size += ProtoEncoder.int64Size(1, this.timestamp);
            }

            int dataSize = 0;

            int code;
            for(Iterator iterator = this.codes.iterator(); iterator.hasNext(); dataSize += ProtoEncoder.int32Size(code)) {
                code = (Integer)iterator.next();
            }

            size += dataSize;
            // Keys 16 and 32 are both below 128, so every element of either list adds exactly one
            // key byte.
            size += 1 * this.codes.size();
            if (this.hasStrength) {
                size += ProtoEncoder.tagSize(3) + 4;
            }

            dataSize = 0;

            int flag;
            // Under the standard zigzag mapping, -1 becomes 1 (one varint byte) and 64 becomes 128
            // (two bytes). Flags {-1, 64} therefore give a dataSize of 3, plus 2 key bytes, for 5
            // bytes in all.
            for(Iterator iterator = this.flags.iterator(); iterator.hasNext(); dataSize += ProtoEncoder.varint32Size(ProtoEncoder.zigZag32(flag))) {
                flag = (Integer)iterator.next();
            }

            size += dataSize;
            size += 1 * this.flags.size();
            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Holds an optional int64 time (field 1) and three optional doubles under fields 2, 3 and 4.
     */
    public static final class Sample extends ProtoMessage {
        private boolean hasTime;
        private boolean hasX;
        private boolean hasY;
        private boolean hasZ;
        private long time = 0L;
        private double x = 0.0D;
        private double y = 0.0D;
        private double z = 0.0D;
        private int cachedSize = -1;

        public Sample() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 8 is field 1 varint, read with readInt64. Keys 17, 25 and 33 are fields 2 to 4 with
         * wire type 1, each eight little-endian bytes holding the double's bit pattern.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.hasTime = true;
                        this.time = input.readInt64();
                        break;
                    case 17:
                        this.hasX = true;
                        this.x = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    case 25:
                        this.hasY = true;
                        this.y = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    case 33:
                        this.hasZ = true;
                        this.z = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes each flagged field in number order; an unflagged coordinate is left out rather
         * than written as 0.0.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasTime) {
                output.writeInt64(1, this.time);
            }

            if (this.hasX) {
                output.writeDouble(2, this.x);
            }

            if (this.hasY) {
                output.writeDouble(3, this.y);
            }

            if (this.hasZ) {
                output.writeDouble(4, this.z);
            }

        }

        /**
         * Each flagged double adds its key size plus a fixed 8 bytes; time adds int64Size.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasTime) {
                size += ProtoEncoder.int64Size(1, this.time);
            }

            if (this.hasX) {
                size += ProtoEncoder.tagSize(2) + 8;
            }

            if (this.hasY) {
                size += ProtoEncoder.tagSize(3) + 8;
            }

            if (this.hasZ) {
                size += ProtoEncoder.tagSize(4) + 8;
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Same layout as Sample, except field 1 is an int type defaulting to 1 rather than an int64
     * time.
     */
    public static final class Reading extends ProtoMessage {
        private boolean hasType;
        private boolean hasX;
        private boolean hasY;
        private boolean hasZ;
        private int type = 1;
        private double x = 0.0D;
        private double y = 0.0D;
        private double z = 0.0D;
        private int cachedSize = -1;

        public Reading() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 8 is field 1 read with readInt32. Keys 17, 25 and 33 are fixed64 doubles for fields
         * 2 to 4, rebuilt with longBitsToDouble.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.hasType = true;
                        this.type = input.readInt32();
                        break;
                    case 17:
                        this.hasX = true;
                        this.x = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    case 25:
                        this.hasY = true;
                        this.y = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    case 33:
                        this.hasZ = true;
                        this.z = Double.longBitsToDouble(input.readRawLittleEndian64());
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Type goes out through writeInt32 and is sized by int32FieldSize, unlike the writeUInt32
         * and enumSize pairing used for other int fields in this file.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasType) {
                output.writeInt32(1, this.type);
            }

            if (this.hasX) {
                output.writeDouble(2, this.x);
            }

            if (this.hasY) {
                output.writeDouble(3, this.y);
            }

            if (this.hasZ) {
                output.writeDouble(4, this.z);
            }

        }

        /**
         * One int32FieldSize term for the type plus key-plus-8 terms for each flagged coordinate.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasType) {
                size += ProtoEncoder.int32FieldSize(1, this.type);
            }

            if (this.hasX) {
                size += ProtoEncoder.tagSize(2) + 8;
            }

            if (this.hasY) {
                size += ProtoEncoder.tagSize(3) + 8;
            }

            if (this.hasZ) {
                size += ProtoEncoder.tagSize(4) + 8;
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Holds an optional int64 timestamp (field 1), repeated int32 counts (field 2), optional
     * floats under fields 3 to 5, and three repeated zigzag int lists under fields 6, 7 and 8.
     */
    public static final class Summary extends ProtoMessage {
        private boolean hasTimestamp;
        private boolean hasMean;
        private boolean hasVariance;
        private boolean hasPeak;
        private long timestamp = 0L;
        private List<Integer> counts = Collections.emptyList();
        private float mean = 0.0F;
        private float variance = 0.0F;
        private float peak = 0.0F;
        private List<Integer> histogramA = Collections.emptyList();
        private List<Integer> histogramB = Collections.emptyList();
        private List<Integer> histogramC = Collections.emptyList();
        private int cachedSize = -1;

        public Summary() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 8 is field 1 varint. Key 16 appends a count. Keys 29, 37 and 45 are fixed32 floats
         * for fields 3 to 5. Keys 48, 56 and 64 are varints for fields 6 to 8, each read with
         * readSInt32 and appended to its own list.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.hasTimestamp = true;
                        this.timestamp = input.readInt64();
                        break;
                    case 16:
                        int count = input.readInt32();
                        if (this.counts.isEmpty()) {
                            this.counts = new ArrayList();
                        }

                        this.counts.add(count);
                        break;
                    case 29:
                        this.hasMean = true;
                        this.mean = Float.intBitsToFloat(input.readRawLittleEndian32());
                        break;
                    case 37:
                        this.hasVariance = true;
                        this.variance = Float.intBitsToFloat(input.readRawLittleEndian32());
                        break;
                    case 45:
                        this.hasPeak = true;
                        this.peak = Float.intBitsToFloat(input.readRawLittleEndian32());
                        break;
                    case 48:
                        int entryA = input.readSInt32();
                        if (this.histogramA.isEmpty()) {
                            this.histogramA = new ArrayList();
                        }

                        this.histogramA.add(entryA);
                        break;
                    case 56:
                        int entryB = input.readSInt32();
                        if (this.histogramB.isEmpty()) {
                            this.histogramB = new ArrayList();
                        }

                        this.histogramB.add(entryB);
                        break;
                    case 64:
                        int entryC = input.readSInt32();
                        if (this.histogramC.isEmpty()) {
                            this.histogramC = new ArrayList();
                        }

                        this.histogramC.add(entryC);
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * The shared value variable is reused across all four list loops; the output order follows
         * the field numbers, with the three floats between counts and the zigzag lists.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasTimestamp) {
                output.writeInt64(1, this.timestamp);
            }

            Iterator iterator = this.counts.iterator();

            int value;
            while(iterator.hasNext()) {
                value = (Integer)iterator.next();
                output.writeInt32(2, value);
            }

            if (this.hasMean) {
                output.writeFloat(3, this.mean);
            }

            if (this.hasVariance) {
                output.writeFloat(4, this.variance);
            }

            if (this.hasPeak) {
                output.writeFloat(5, this.peak);
            }

            iterator = this.histogramA.iterator();

            while(iterator.hasNext()) {
                value = (Integer)iterator.next();
                output.writeSInt32(6, value);
            }

            iterator = this.histogramB.iterator();

            while(iterator.hasNext()) {
                value = (Integer)iterator.next();
                output.writeSInt32(7, value);
            }

            iterator = this.histogramC.iterator();

            while(iterator.hasNext()) {
                value = (Integer)iterator.next();
                output.writeSInt32(8, value);
            }

        }

        /**
         * The same per-element approach as Packet: int32Size for counts, zigzag plus varint32Size
         * for the three lists, and one key byte per element, since every key used here is below
         * 128. The floats each add their key size plus 4.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasTimestamp) {
                size += ProtoEncoder.int64Size(1, this.timestamp);
            }

            int dataSize = 0;

            int count;
            for(Iterator iterator = this.counts.iterator(); iterator.hasNext(); dataSize += ProtoEncoder.int32Size(count)) {
                count = (Integer)iterator.next();
            }

            size += dataSize;
            size += 1 * this.counts.size();
            if (this.hasMean) {
                size += ProtoEncoder.tagSize(3) + 4;
            }

            if (this.hasVariance) {
                size += ProtoEncoder.tagSize(4) + 4;
            }

            if (this.hasPeak) {
                size += ProtoEncoder.tagSize(5) + 4;
            }

            // dataSize is reset before each list so that every list's payload is added to size
            // exactly once.
            dataSize = 0;

            int entryA;
            for(Iterator iterator = this.histogramA.iterator(); iterator.hasNext(); dataSize += ProtoEncoder.varint32Size(ProtoEncoder.zigZag32(entryA))) {
                entryA = (Integer)iterator.next();
            }

            size += dataSize;
            size += 1 * this.histogramA.size();
            dataSize = 0;

            int entryB;
            for(Iterator iterator = this.histogramB.iterator(); iterator.hasNext(); dataSize += ProtoEncoder.varint32Size(ProtoEncoder.zigZag32(entryB))) {
                entryB = (Integer)iterator.next();
            }

            size += dataSize;
            size += 1 * this.histogramB.size();
            dataSize = 0;

            int entryC;
            for(Iterator iterator = this.histogramC.iterator(); iterator.hasNext(); dataSize += ProtoEncoder.varint32Size(ProtoEncoder.zigZag32(entryC))) {
                entryC = (Integer)iterator.next();
            }

            size += dataSize;
            size += 1 * this.histogramC.size();
            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Aggregates optional int64 start and end times (fields 1 and 2), three optional Summary
     * messages (3 to 5), four optional Packet messages (6 to 9), repeated Sample messages (10) and
     * an optional Report (11).
     */
    public static final class Session2 extends ProtoMessage {
        private boolean hasStartTime;
        private boolean hasEndTime;
        private boolean hasStart;
        private boolean hasStop;
        private boolean hasPause;
        private boolean hasConfig;
        private boolean hasConfigB;
        private boolean hasConfigC;
        private boolean hasConfigD;
        private boolean hasReport;
        private long startTime = 0L;
        private long endTime = 0L;
        private com.alrirex._internal.Messages.Summary start = null;
        private com.alrirex._internal.Messages.Summary stop = null;
        private com.alrirex._internal.Messages.Summary pause = null;
        private Packet config = null;
        private Packet configB = null;
        private Packet configC = null;
        private Packet configD = null;
        private List<com.alrirex._internal.Messages.Sample> samples = Collections.emptyList();
        private com.alrirex._internal.Messages.Report report = null;
        private int cachedSize = -1;

        public Session2() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Keys 8 and 16 are varint int64 fields 1 and 2. Keys 26 to 90, in steps of 8, are the
         * length-delimited fields 3 to 11. Each nested message is parsed into a fresh instance;
         * singular ones replace any earlier value, and samples are appended.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 8:
                        this.hasStartTime = true;
                        this.startTime = input.readInt64();
                        break;
                    case 16:
                        this.hasEndTime = true;
                        this.endTime = input.readInt64();
                        break;
                    case 26:
                        com.alrirex._internal.Messages.Summary startSummary = new com.alrirex._internal.Messages.Summary();
                        input.readMessage(startSummary);
                        this.hasStart = true;
                        this.start = startSummary;
                        break;
                    case 34:
                        com.alrirex._internal.Messages.Summary stopSummary = new com.alrirex._internal.Messages.Summary();
                        input.readMessage(stopSummary);
                        this.hasStop = true;
                        this.stop = stopSummary;
                        break;
                    case 42:
                        com.alrirex._internal.Messages.Summary pauseSummary = new com.alrirex._internal.Messages.Summary();
                        input.readMessage(pauseSummary);
                        this.hasPause = true;
                        this.pause = pauseSummary;
                        break;
                    case 50:
                        Packet configPacket = new Packet();
                        input.readMessage(configPacket);
                        this.hasConfig = true;
                        this.config = configPacket;
                        break;
                    case 58:
                        Packet configBPacket = new Packet();
                        input.readMessage(configBPacket);
                        this.hasConfigB = true;
                        this.configB = configBPacket;
                        break;
                    case 66:
                        Packet configCPacket = new Packet();
                        input.readMessage(configCPacket);
                        this.hasConfigC = true;
                        this.configC = configCPacket;
                        break;
                    case 74:
                        Packet configDPacket = new Packet();
                        input.readMessage(configDPacket);
                        this.hasConfigD = true;
                        this.configD = configDPacket;
                        break;
                    case 82:
                        com.alrirex._internal.Messages.Sample sample = new com.alrirex._internal.Messages.Sample();
                        input.readMessage(sample);
                        if (this.samples.isEmpty()) {
                            this.samples = new ArrayList();
                        }

                        this.samples.add(sample);
                        break;
                    case 90:
                        com.alrirex._internal.Messages.Report newReport = new com.alrirex._internal.Messages.Report();
                        input.readMessage(newReport);
                        this.hasReport = true;
                        this.report = newReport;
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * Writes each flagged field and every sample in field-number order, ending with the Report
         * under field 11.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasStartTime) {
                output.writeInt64(1, this.startTime);
            }

            if (this.hasEndTime) {
                output.writeInt64(2, this.endTime);
            }

            if (this.hasStart) {
                output.writeMessage(3, this.start);
            }

            if (this.hasStop) {
                output.writeMessage(4, this.stop);
            }

            if (this.hasPause) {
                output.writeMessage(5, this.pause);
            }

            if (this.hasConfig) {
                output.writeMessage(6, this.config);
            }

            if (this.hasConfigB) {
                output.writeMessage(7, this.configB);
            }

            if (this.hasConfigC) {
                output.writeMessage(8, this.configC);
            }

            if (this.hasConfigD) {
                output.writeMessage(9, this.configD);
            }

            Iterator iterator = this.samples.iterator();

            while(iterator.hasNext()) {
                com.alrirex._internal.Messages.Sample sample = (com.alrirex._internal.Messages.Sample)iterator.next();
                output.writeMessage(10, sample);
            }

            if (this.hasReport) {
                output.writeMessage(11, this.report);
            }

        }

        /**
         * Adds int64Size for the two times and messageSize for each flagged nested message and
         * every sample, matching writeTo one call for one call.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasStartTime) {
                size += ProtoEncoder.int64Size(1, this.startTime);
            }

            if (this.hasEndTime) {
                size += ProtoEncoder.int64Size(2, this.endTime);
            }

            if (this.hasStart) {
                size += ProtoEncoder.messageSize(3, this.start);
            }

            if (this.hasStop) {
                size += ProtoEncoder.messageSize(4, this.stop);
            }

            if (this.hasPause) {
                size += ProtoEncoder.messageSize(5, this.pause);
            }

            if (this.hasConfig) {
                size += ProtoEncoder.messageSize(6, this.config);
            }

            if (this.hasConfigB) {
                size += ProtoEncoder.messageSize(7, this.configB);
            }

            if (this.hasConfigC) {
                size += ProtoEncoder.messageSize(8, this.configC);
            }

            if (this.hasConfigD) {
                size += ProtoEncoder.messageSize(9, this.configD);
            }

            com.alrirex._internal.Messages.Sample sample;
            for(Iterator iterator = this.samples.iterator(); iterator.hasNext(); size += ProtoEncoder.messageSize(10, sample)) {
                sample = (com.alrirex._internal.Messages.Sample)iterator.next();
            }

            if (this.hasReport) {
                size += ProtoEncoder.messageSize(11, this.report);
            }

            this.cachedSize = size;
            return size;
        }
    }

    /**
     * Wraps an optional Session2 (field 1) and an optional int count (field 2).
     */
    public static final class Record extends ProtoMessage {
        private boolean hasSession;
        private boolean hasCount;
        private com.alrirex._internal.Messages.Session2 session = null;
        private int count = 0;
        private int cachedSize = -1;

        public Record() {
        }

        @Override
        public int getCachedSize() {
            if (this.cachedSize < 0) {
                this.computeSize();
            }

            return this.cachedSize;
        }

        /**
         * Key 10 is field 1, parsed into a new Session2 that replaces any earlier one. Key 16 is
         * field 2 as a varint, read with readInt32.
         */
        @Override
        public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
            while(true) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        return this;
                    case 10:
                        com.alrirex._internal.Messages.Session2 newSession = new com.alrirex._internal.Messages.Session2();
                        input.readMessage(newSession);
                        this.hasSession = true;
                        this.session = newSession;
                        break;
                    case 16:
                        this.hasCount = true;
                        this.count = input.readInt32();
                        break;
                    default:
                        if (!input.skipField(tag)) {
                            return this;
                        }
                }
            }
        }

        /**
         * The count goes out through writeUInt32 under field 2, after the session.
         */
        @Override
        public void writeTo(ProtoEncoder output) throws IOException {
            if (this.hasSession) {
                output.writeMessage(1, this.session);
            }

            if (this.hasCount) {
                output.writeUInt32(2, this.count);
            }

        }

        /**
         * The session adds its messageSize and the count is sized with enumSize, the size
         * counterpart of writeUInt32 used throughout this file.
         */
        @Override
        public int computeSize() {
            int size = 0;
            if (this.hasSession) {
                size += ProtoEncoder.messageSize(1, this.session);
            }

            if (this.hasCount) {
                size += ProtoEncoder.enumSize(2, this.count);
            }

            this.cachedSize = size;
            return size;
        }
    }
}
