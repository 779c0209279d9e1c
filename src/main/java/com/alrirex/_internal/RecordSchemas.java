/*
 * Defines six wire-format message classes that the program encodes and decodes; EnvelopeRecord is
 * the outer message, holding NestedRecord, NamedRecord, EmptyPayload, EmptyRecord, Location2 and
 * other message values, and NestedRecord holds a TextRecord. Every class keeps a presence flag
 * beside each field, so writeTo and computeSerializedSize touch only fields that were set or
 * parsed, and both walk the fields in the same order. The encoded size is cached after the first
 * computation. Parsing reads tags in a loop until tag 0, and skips any tag it does not recognise.
 */
package com.alrirex._internal;


import java.io.IOException;
import com.alrirex._internal.ProtoMessages2.Location2;

/**
 * Protocol buffer message types.
 */
public final class RecordSchemas {
  /**
   * Message with four optional string fields numbered 1 to 4; a setter marks its field as present,
   * so an explicitly set empty string is still written, while a never-set field is left out
   * entirely.
   */
  public static final class TextRecord extends ProtoMessage {
    /**
     * A value of -1 means no size has been computed yet; every real size, including 0, is
     * non-negative, so the check in getSerializedSize runs the computation only once.
     */
    private int cachedSize = -1;

    /**
     * Returns this so that setters can be chained, for example new
     * TextRecord().setName(a).setType(b).
     */
    public TextRecord setName(final String value) {
      this.hasName = true;
      this.name = value;
      return this;
    }

    /**
     * Tells a field that was set to "" apart from one never touched; only flagged fields are
     * written by writeTo or counted by computeSerializedSize.
     */
    private boolean hasName;
    private String name = "";

    public TextRecord setType(final String value) {
      this.hasType = true;
      this.type = value;
      return this;
    }

    private boolean hasType;
    private String type = "";

    public TextRecord setValue(final String value) {
      this.hasValue = true;
      this.value = value;
      return this;
    }

    private boolean hasValue;
    private String value = "";

    public TextRecord setLabel(final String value) {
      this.hasLabel = true;
      this.label = value;
      return this;
    }

    private boolean hasLabel;
    private String label = "";

    /**
     * Returns the size stored by the most recent computeSerializedSize call, running that
     * computation on first use.
     */
    @Override
    public final int getSerializedSize() {
      if (cachedSize < 0) {
        computeSerializedSize();
      }
      return cachedSize;
    }

    /**
     * The field checks and their order mirror computeSerializedSize, which keeps the cached size
     * equal to the number of bytes this method emits.
     */
    @Override
    public final void writeTo(final ProtoEncoder output) throws IOException {
      if (hasName) {
        output.writeString(1, name);
      }
      if (hasType) {
        output.writeString(2, type);
      }
      if (hasValue) {
        output.writeString(3, value);
      }
      if (hasLabel) {
        output.writeString(4, label);
      }
    }

    /**
     * Adds up the encoded size of each flagged field and stores the total in cachedSize, so a
     * later getSerializedSize returns it without recomputing.
     */
    @Override
    public final int computeSerializedSize() {
      int size = 0;
      if (hasName) {
        size += ProtoEncoder.stringSize(1, name);
      }
      if (hasType) {
        size += ProtoEncoder.stringSize(2, type);
      }
      if (hasValue) {
        size += ProtoEncoder.stringSize(3, value);
      }
      if (hasLabel) {
        size += ProtoEncoder.stringSize(4, label);
      }
      cachedSize = size;
      return size;
    }

    // Tags are (field number << 3) | wire type; 0 marks the end of input.
    @Override
    public final ProtoMessage mergeFrom(final CodedInputStream input)
        throws IOException {
      // Reads tags one at a time; a field that appears more than once is set again, so its last
      // value wins.
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // 10 is (1 << 3) | 2, field 1 with the length-delimited wire type; 18, 26 and 34 are
          // fields 2, 3 and 4 in the same way.
          case 10:
            setName(input.readString());
            break;
          case 18:
            setType(input.readString());
            break;
          case 26:
            setValue(input.readString());
            break;
          case 34:
            setLabel(input.readString());
            break;
          // An unknown tag is handed to skipField; when skipField returns false, parsing stops and
          // the fields read so far are kept.
          default:
            if (!input.skipField(tag)) {
              return this;
            }
        }
      }
    }
  }

  /**
   * Message with no fields, so its encoded size is always 0 and writeTo emits nothing.
   */
  public static final class EmptyRecord extends ProtoMessage {
    private int cachedSize = -1;


    @Override
    public final int getSerializedSize() {
      // Stores 0 on the first call, so that later calls take the cached path.
      if (cachedSize < 0) {
        cachedSize = 0;
        return cachedSize;
      }
      return cachedSize;
    }

    @Override
    public final void writeTo(final ProtoEncoder output) {
    }

    @Override
    public final int computeSerializedSize() {
      cachedSize = 0;
      return cachedSize;
    }

    /**
     * Consumes and discards every field until tag 0, or until skipField returns false.
     */
    @Override
    public final ProtoMessage mergeFrom(final CodedInputStream input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default:
            if (!input.skipField(tag)) {
              return this;
            }
        }
      }
    }
  }

  /**
   * Message with two strings, two Attributes values, a count and a nested TextRecord, using field
   * numbers 1 to 6.
   */
  public static final class NestedRecord extends ProtoMessage {
    private int cachedSize = -1;

    public NestedRecord setName(final String value) {
      this.hasName = true;
      this.name = value;
      return this;
    }

    private boolean hasName;
    private String name = "";

    public NestedRecord setType(final String value) {
      this.hasType = true;
      this.type = value;
      return this;
    }

    private boolean hasType;
    private String type = "";

    /**
     * Throws NullPointerException on null, unlike the string and TextRecord setters, which store
     * whatever they are given.
     */
    public NestedRecord setAttributes(final Attributes value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.hasAttributes = true;
      this.attributes = value;
      return this;
    }

    private boolean hasAttributes;
    private Attributes attributes = null;

    /**
     * No setter sets this flag; it becomes true only when mergeFrom reads tag 34.
     */
    private boolean hasLocation;
    private Attributes location = null;

    public NestedRecord setCount(final int value) {
      this.hasCount = true;
      this.count = value;
      return this;
    }

    private boolean hasCount;
    private int count = 0;

    /**
     * Keeps the given TextRecord object itself, so later changes to it are part of what this
     * record encodes.
     */
    public NestedRecord setNested(final TextRecord value) {
      this.hasNested = true;
      this.nested = value;
      return this;
    }

    private boolean hasNested;
    private TextRecord nested = null;

    @Override
    public final int getSerializedSize() {
      if (cachedSize < 0) {
        computeSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public final void writeTo(final ProtoEncoder output) throws IOException {
      if (hasName) {
        output.writeString(1, name);
      }
      if (hasType) {
        output.writeString(2, type);
      }
      if (hasAttributes) {
        output.writeMessage(3, attributes);
      }
      if (hasLocation) {
        output.writeMessage(4, location);
      }
      // Count is written as an unsigned 32-bit varint under field 5, and computeSerializedSize
      // sizes it with enumSize.
      if (hasCount) {
        output.writeUInt32(5, count);
      }
      if (hasNested) {
        output.writeMessage(6, nested);
      }
    }

    @Override
    public final int computeSerializedSize() {
      int size = 0;
      if (hasName) {
        size += ProtoEncoder.stringSize(1, name);
      }
      if (hasType) {
        size += ProtoEncoder.stringSize(2, type);
      }
      if (hasAttributes) {
        size += ProtoEncoder.messageSize(3, attributes);
      }
      if (hasLocation) {
        size += ProtoEncoder.messageSize(4, location);
      }
      if (hasCount) {
        size += ProtoEncoder.enumSize(5, count);
      }
      if (hasNested) {
        size += ProtoEncoder.messageSize(6, nested);
      }
      cachedSize = size;
      return size;
    }

    @Override
    public final ProtoMessage mergeFrom(final CodedInputStream input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10:
            setName(input.readString());
            break;
          case 18:
            setType(input.readString());
            break;
          case 26:
            // Each occurrence of field 3 parses into a fresh Attributes object and replaces any
            // earlier one instead of merging into it.
            final Attributes local_attributes_ = new Attributes();
            input.readMessage(local_attributes_);
            setAttributes(local_attributes_);
            break;
          case 34:
            final Attributes local_location_ = new Attributes();
            input.readMessage(local_location_);
            // Sets the flag and the field directly, because location has no setter.
            hasLocation = true;
            location = local_location_;
            break;
          // 40 is (5 << 3) | 0, field 5 with the varint wire type, read as an int32.
          case 40:
            setCount(input.readInt32());
            break;
          // 50 is (6 << 3) | 2; the nested TextRecord runs its own mergeFrom inside the
          // length-delimited bytes.
          case 50:
            final TextRecord local_nested_ = new TextRecord();
            input.readMessage(local_nested_);
            setNested(local_nested_);
            break;
          default:
            if (!input.skipField(tag)) {
              return this;
            }
        }
      }
    }
  }

  /**
   * Outer message; each nested value is written as a length-delimited message, and the scalar
   * fields are written as varints.
   */
  public static final class EnvelopeRecord extends ProtoMessage {
    private int cachedSize = -1;

    public EnvelopeRecord setId(final int value) {
      this.hasId = true;
      this.id = value;
      return this;
    }

    private boolean hasId;
    /**
     * Defaults to 1, but that default is never encoded unless setId has been called or tag 8 has
     * been parsed.
     */
    private int id = 1;

    public EnvelopeRecord setTimestamp(final long value) {
      this.hasTimestamp = true;
      this.timestamp = value;
      return this;
    }

    private boolean hasTimestamp;
    /**
     * A 64-bit value, written by writeInt64 under field 2 and read back through readInt64.
     */
    private long timestamp = 0L;

    public EnvelopeRecord setFirst(final NestedRecord value) {
      this.hasFirst = true;
      this.first = value;
      return this;
    }

    private boolean hasFirst;
    private NestedRecord first = null;

    public EnvelopeRecord setSecond(final NamedRecord value) {
      this.hasSecond = true;
      this.second = value;
      return this;
    }

    private boolean hasSecond;
    private NamedRecord second = null;

    public EnvelopeRecord setThird(final EmptyPayload value) {
      this.hasThird = true;
      this.third = value;
      return this;
    }

    private boolean hasThird;
    private EmptyPayload third = null;

    public EnvelopeRecord setFourth(final EmptyRecord value) {
      this.hasFourth = true;
      this.fourth = value;
      return this;
    }

    private boolean hasFourth;
    private EmptyRecord fourth = null;

    public EnvelopeRecord setFifth(final Location2 value) {
      this.hasFifth = true;
      this.fifth = value;
      return this;
    }

    private boolean hasFifth;
    private Location2 fifth = null;

    /**
     * Like location in NestedRecord, this flag is set only by mergeFrom, on tag 66.
     */
    private boolean hasSixth;
    private Credentials sixth = null;

    /**
     * Rejects null with NullPointerException; the other message setters in this class accept null.
     */
    public EnvelopeRecord setSeventh(final Attributes value) {
      if (value == null) {
        throw new NullPointerException();
      }
      this.hasSeventh = true;
      this.seventh = value;
      return this;
    }

    private boolean hasSeventh;
    private Attributes seventh = null;

    public EnvelopeRecord setFlagCount(final int value) {
      this.hasFlagCount = true;
      this.flagCount = value;
      return this;
    }

    private boolean hasFlagCount;
    private int flagCount = 0;

    public EnvelopeRecord setOtherCount(final int value) {
      this.hasOtherCount = true;
      this.otherCount = value;
      return this;
    }

    private boolean hasOtherCount;
    private int otherCount = 0;

    public EnvelopeRecord setMode(final ByteString value) {
      this.hasMode = true;
      this.mode = value;
      return this;
    }

    private boolean hasMode;
    /**
     * Starts as ByteString.EMPTY, so mode is never null unless setMode is given null.
     */
    private ByteString mode = ByteString.EMPTY;

    @Override
    public final int getSerializedSize() {
      if (cachedSize < 0) {
        computeSerializedSize();
      }
      return cachedSize;
    }

    /**
     * Writes fields in the same order and under the same flags that computeSerializedSize uses.
     */
    @Override
    public final void writeTo(final ProtoEncoder output) throws IOException {
      if (hasId) {
        output.writeInt32(1, id);
      }
      if (hasTimestamp) {
        output.writeInt64(2, timestamp);
      }
      if (hasFirst) {
        output.writeMessage(3, first);
      }
      if (hasSecond) {
        output.writeMessage(4, second);
      }
      if (hasThird) {
        output.writeMessage(5, third);
      }
      if (hasFourth) {
        output.writeMessage(6, fourth);
      }
      if (hasFifth) {
        output.writeMessage(7, fifth);
      }
      if (hasSixth) {
        output.writeMessage(8, sixth);
      }
      if (hasSeventh) {
        output.writeMessage(12, seventh);
      }
      if (hasFlagCount) {
        output.writeUInt32(13, flagCount);
      }
      if (hasOtherCount) {
        output.writeUInt32(14, otherCount);
      }
      if (hasMode) {
        output.writeByteString(mode);
      }
    }

    /**
     * Each nested message contributes its field size through messageSize, and the sum is cached in
     * cachedSize.
     */
    @Override
    public final int computeSerializedSize() {
      int size = 0;
      if (hasId) {
        size += ProtoEncoder.int32FieldSize(1, id);
      }
      if (hasTimestamp) {
        size += ProtoEncoder.int64Size(2, timestamp);
      }
      if (hasFirst) {
        size += ProtoEncoder.messageSize(3, first);
      }
      if (hasSecond) {
        size += ProtoEncoder.messageSize(4, second);
      }
      if (hasThird) {
        size += ProtoEncoder.messageSize(5, third);
      }
      if (hasFourth) {
        size += ProtoEncoder.messageSize(6, fourth);
      }
      if (hasFifth) {
        size += ProtoEncoder.messageSize(7, fifth);
      }
      if (hasSixth) {
        size += ProtoEncoder.messageSize(8, sixth);
      }
      if (hasSeventh) {
        size += ProtoEncoder.messageSize(12, seventh);
      }
      if (hasFlagCount) {
        size += ProtoEncoder.enumSize(13, flagCount);
      }
      if (hasOtherCount) {
        size += ProtoEncoder.enumSize(14, otherCount);
      }
      if (hasMode) {
        size += ProtoEncoder.bytesSize(mode);
      }
      cachedSize = size;
      return size;
    }

    @Override
    public final ProtoMessage mergeFrom(final CodedInputStream input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          // 8 is (1 << 3) | 0, field 1 as a varint; 16 is field 2 as a varint, read as a 64-bit
          // value.
          case 8:
            setId(input.readInt32());
            break;
          case 16:
            setTimestamp(input.readInt64());
            break;
          case 26:
            final NestedRecord local_first_ = new NestedRecord();
            input.readMessage(local_first_);
            setFirst(local_first_);
            break;
          case 34:
            final NamedRecord local_second_ = new NamedRecord();
            input.readMessage(local_second_);
            setSecond(local_second_);
            break;
          case 42:
            final EmptyPayload local_third_ = new EmptyPayload();
            input.readMessage(local_third_);
            setThird(local_third_);
            break;
          case 50:
            final EmptyRecord local_fourth_ = new EmptyRecord();
            input.readMessage(local_fourth_);
            setFourth(local_fourth_);
            break;
          case 58:
            final Location2 local_fifth_ = new Location2();
            input.readMessage(local_fifth_);
            setFifth(local_fifth_);
            break;
          // 66 is (8 << 3) | 2, field 8; the parsed Credentials is stored directly because there
          // is no setter for it.
          case 66:
            final Credentials local_sixth_ = new Credentials();
            input.readMessage(local_sixth_);
            hasSixth = true;
            sixth = local_sixth_;
            break;
          // 98 is (12 << 3) | 2, field 12; fields 9 to 11 have no case here, so they fall through
          // to skipField.
          case 98:
            final Attributes local_seventh_ = new Attributes();
            input.readMessage(local_seventh_);
            setSeventh(local_seventh_);
            break;
          // 104 is (13 << 3) | 0 and 112 is (14 << 3) | 0, both varints read as int32 values.
          case 104:
            setFlagCount(input.readInt32());
            break;
          case 112:
            setOtherCount(input.readInt32());
            break;
          // 122 is (15 << 3) | 2, a length-delimited field read as raw bytes into mode.
          case 122:
            setMode(input.readBytes());
            break;
          default:
            if (!input.skipField(tag)) {
              return this;
            }
        }
      }
    }
  }

  /**
   * Message with two optional strings, field 1 for the name and field 2 for the type, encoded the
   * same way as the first two fields of TextRecord.
   */
  public static final class NamedRecord extends ProtoMessage {
    private int cachedSize = -1;

    public NamedRecord setName(final String value) {
      this.hasName = true;
      this.name = value;
      return this;
    }

    private boolean hasName;
    private String name = "";

    public NamedRecord setType(final String value) {
      this.hasType = true;
      this.type = value;
      return this;
    }

    private boolean hasType;
    private String type = "";

    @Override
    public final int getSerializedSize() {
      if (cachedSize < 0) {
        computeSerializedSize();
      }
      return cachedSize;
    }

    @Override
    public final void writeTo(final ProtoEncoder output) throws IOException {
      if (hasName) {
        output.writeString(1, name);
      }
      if (hasType) {
        output.writeString(2, type);
      }
    }

    @Override
    public final int computeSerializedSize() {
      int size = 0;
      if (hasName) {
        size += ProtoEncoder.stringSize(1, name);
      }
      if (hasType) {
        size += ProtoEncoder.stringSize(2, type);
      }
      cachedSize = size;
      return size;
    }

    @Override
    public final ProtoMessage mergeFrom(final CodedInputStream input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          case 10:
            setName(input.readString());
            break;
          case 18:
            setType(input.readString());
            break;
          default:
            if (!input.skipField(tag)) {
              return this;
            }
        }
      }
    }
  }

  /**
   * Another message with no fields; it behaves like EmptyRecord, with a size of 0, empty output,
   * and parsing that discards all input.
   */
  public static final class EmptyPayload extends ProtoMessage {
    private int cachedSize = -1;


    @Override
    public final int getSerializedSize() {
      if (cachedSize < 0) {
        cachedSize = 0;
        return cachedSize;
      }
      return cachedSize;
    }

    @Override
    public final void writeTo(final ProtoEncoder output) {
    }

    @Override
    public final int computeSerializedSize() {
      cachedSize = 0;
      return cachedSize;
    }

    @Override
    public final ProtoMessage mergeFrom(final CodedInputStream input)
        throws IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default:
            if (!input.skipField(tag)) {
              return this;
            }
        }
      }
    }
  }
}
