/*
 * Message classes that use the Protocol Buffers wire format: each one parses itself from a
 * CodedInputStream, writes itself to a ProtoEncoder and reports its encoded size. Parsing reads
 * tags in a loop and switches on the whole tag value, which packs the field number with the wire
 * type, storing each recognised field and raising its has-flag. Writing and sizing visit fields in
 * field-number order and emit only those whose has-flag is set. EnvelopeMessage nests
 * WrapperMessage, EmptyMessage, PairMessage, Location2 and Credentials, and WrapperMessage nests
 * Attributes.
 */
package com.alrirex._internal;

import java.io.IOException;

public final class ProtoMessages  {

    public static final class WrapperMessage extends ProtoMessage {

        /**
         * Only mergeFrom sets this; assigning the public body field directly leaves it false, so
         * writeTo and computeSerializedSize both skip the field.
         */
        private boolean hasBody;
        public Attributes body = null;
        /**
         * A value of -1 means not yet computed. mergeFrom and direct field assignment never reset
         * it, so a size read before a change stays until computeSerializedSize runs again.
         */
        private int cachedSize = -1;

        @Override
        public final int getSerializedSize() {
            if (cachedSize < 0) {
                computeSerializedSize();
            }
            // Lazily computed on the first call, then served from the cache on later calls.
            return cachedSize;
        }

        @Override
        public final ProtoMessage mergeFrom(CodedInputStream input) throws IOException {
        
            while (true) {
                // A tag is (field number << 3) | wire type; a tag of 0 is treated as end of input
                // and returns the message parsed so far.
                int tag = input.readTag();
                switch (tag) {
                
                    case 0:
                        return this;
                
                    // 10 = (1 << 3) | 2: field 1, length-delimited, holding a nested Attributes
                    // message. A repeated occurrence replaces the earlier body with a fresh
                    // instance instead of merging into it.
                    case 10:
                        {
                            Attributes value = new Attributes();
                            input.readMessage(value);
                            hasBody = true;
                            body = value;
                        }
                        break;
                
                    default:
                        // Unrecognised tags go to skipField; when it returns false, parsing stops
                        // and the fields read so far are kept.
                        if (!input.skipField( tag)) {
                            return this;
                        }
                        break;
                
                }
            }
        
        }

        @Override
        public final void writeTo(ProtoEncoder output) throws IOException {
        
            // Field 1 is emitted only when it was parsed, so a message that never saw it encodes
            // to zero bytes.
            if (hasBody) {
                output.writeMessage(1, body);
            }
        
        }

        @Override
        public final int computeSerializedSize() {
            int size = 0; // Computes the number of bytes in the encoded format.

            // Counts the same fields writeTo emits, under the same has-flag, then stores the total
            // in the cache.
            if (hasBody) {
                size += ProtoEncoder.messageSize(1, body);
            }

            cachedSize = size;
            return size;
        }
    }


    public static final class PairMessage extends ProtoMessage {

        /**
         * The has-flags record which fields were present; while a flag is false, the default 0 or
         * "" of its public field is neither written nor counted.
         */
        private boolean hasValue;
        public int value = 0;
        private boolean hasText;
        public String text = "";
        private int cachedSize = -1;

        @Override
        public final int getSerializedSize() {
            if (cachedSize < 0) {
                computeSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public final ProtoMessage mergeFrom(CodedInputStream input) throws IOException {
        
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                
                    case 0:
                        return this;
                
                    // 8 = (1 << 3) | 0: field 1 as a varint, read as a signed 32-bit value.
                    case 8:
                        {
                            int value = input.readInt32();
                            hasValue = true;
                            this.value = value;
                        }
                        break;
                
                    // 18 = (2 << 3) | 2: field 2 as a length-delimited string.
                    case 18:
                        {
                            String text = input.readString();
                            hasText = true;
                            this.text = text;
                        }
                        break;
                
                    default:
                        if (!input.skipField( tag)) {
                            return this;
                        }
                        break;
                
                }
            }
        
        }

        @Override
        public final void writeTo(ProtoEncoder output) throws IOException {
        
            // Fields are written in field-number order, 1 before 2, each only if its flag was set
            // by parsing.
            if (hasValue) {
                output.writeUInt32(1, value);
            }
        
            if (hasText) {
                output.writeString(2, text);
            }
        
        }

        @Override
        public final int computeSerializedSize() {
            int size = 0; // Computes the number of bytes in the encoded format.

            if (hasValue) {
                size += ProtoEncoder.enumSize(1, value);
            }

            if (hasText) {
                size += ProtoEncoder.stringSize(2, text);
            }

            cachedSize = size;
            return size;
        }
    }


    public static final class EnvelopeMessage extends ProtoMessage {

        private boolean hasVersion;
        /**
         * Defaults to 1 when field 1 is absent; hasVersion then stays false, so the default is
         * never written or counted.
         */
        public int version = 1;
        private boolean hasTimestamp;
        private long timestamp = 0;
        private boolean hasHeader;
        public WrapperMessage header = null;
        private boolean hasBody;
        private EmptyMessage body = null;
        private boolean hasDetails;
        public PairMessage details = null;
        private boolean hasLocation;
        public ProtoMessages2.Location2 location = null;
        private boolean hasAuth;
        private Credentials auth = null;
        private boolean hasCode;
        public int code = 0;
        public boolean hasExtra;
        public ByteString extra = ByteString.EMPTY;
        private int cachedSize = -1;

        @Override
        public final int getSerializedSize() {
            if (cachedSize < 0) {
                computeSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public final ProtoMessage mergeFrom(CodedInputStream input) throws IOException {
        
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                
                    case 0:
                        return this;
                
                    // Tags are field * 8 + wire type: 8 and 16 are fields 1 and 2 as varints; 26,
                    // 34, 42, 50 and 58 are fields 3 to 7 as nested length-delimited messages.
                    case 8:
                        {
                            int value = input.readInt32();
                            hasVersion = true;
                            version = value;
                        }
                        break;
                
                    case 16:
                        {
                            long value = input.readInt64();
                            hasTimestamp = true;
                            // A later occurrence of field 2 overwrites the earlier timestamp; the
                            // last value read wins.
                            timestamp = value;
                        }
                        break;
                
                    case 26:
                        {
                            // Each nested field gets a fresh instance that readMessage fills, so a
                            // repeated tag replaces the earlier object.
                            WrapperMessage value = new WrapperMessage();
                            input.readMessage(value);
                            hasHeader = true;
                            header = value;
                        }
                        break;
                
                    case 34:
                        {
                            EmptyMessage value = new EmptyMessage();
                            input.readMessage(value);
                            hasBody = true;
                            body = value;
                        }
                        break;
                
                    case 42:
                        {
                            PairMessage value = new PairMessage();
                            input.readMessage(value);
                            hasDetails = true;
                            details = value;
                        }
                        break;
                
                    case 50:
                        {
                            ProtoMessages2.Location2 value = new ProtoMessages2.Location2();
                            input.readMessage(value);
                            hasLocation = true;
                            location = value;
                        }
                        break;
                
                    case 58:
                        {
                            Credentials value = new Credentials();
                            input.readMessage(value);
                            hasAuth = true;
                            auth = value;
                        }
                        break;
                
                    // 112 = 14 * 8 + 0: field 14 as a varint.
                    case 112:
                        {
                            int value = input.readInt32();
                            hasCode = true;
                            code = value;
                        }
                        break;
                
                    // 122 = 15 * 8 + 2: field 15 as length-delimited raw bytes.
                    case 122:
                        {
                            ByteString value = input.readBytes();
                            hasExtra = true;
                            extra = value;
                        }
                        break;
                
                    default:
                        // When skipField returns false, parsing ends early and keeps every field
                        // already assigned.
                        if (!input.skipField( tag)) {
                            return this;
                        }
                        break;
                
                }
            }
        
        }

        @Override
        public final void writeTo(ProtoEncoder output) throws IOException {
        
            // Each field is written only under its has-flag, in ascending field number from 1 to
            // 14.
            if (hasVersion) {
                output.writeInt32(1, version);
            }
        
            if (hasTimestamp) {
                output.writeInt64(2, timestamp);
            }
        
            if (hasHeader) {
                output.writeMessage(3, header);
            }
        
            if (hasBody) {
                output.writeMessage(4, body);
            }
        
            if (hasDetails) {
                output.writeMessage(5, details);
            }
        
            if (hasLocation) {
                output.writeMessage(6, location);
            }
        
            if (hasAuth) {
                output.writeMessage(7, auth);
            }
        
            if (hasCode) {
                output.writeUInt32(14, code);
            }
        
            if (hasExtra) {
                output.writeByteString(extra);
            }
        
        }

        @Override
        public final int computeSerializedSize() {
            int size = 0; // Computes the number of bytes in the encoded format.

            // Sums the per-field sizes under the same has-flags that writeTo checks, then caches
            // the total.
            if (hasVersion) {
                size += ProtoEncoder.int32FieldSize(1, version);
            }

            if (hasTimestamp) {
                size += ProtoEncoder.int64Size(2, timestamp);
            }

            if (hasHeader) {
                size += ProtoEncoder.messageSize(3, header);
            }

            if (hasBody) {
                size += ProtoEncoder.messageSize(4, body);
            }

            if (hasDetails) {
                size += ProtoEncoder.messageSize(5, details);
            }

            if (hasLocation) {
                size += ProtoEncoder.messageSize(6, location);
            }

            if (hasAuth) {
                size += ProtoEncoder.messageSize(7, auth);
            }

            if (hasCode) {
                size += ProtoEncoder.enumSize(14, code);
            }

            if (hasExtra) {
                size += ProtoEncoder.bytesSize(extra);
            }

            cachedSize = size;
            return size;
        }
    }


    /**
     * Message with no fields: parsing reads and discards every field until tag 0 or a failed skip,
     * and it always encodes to zero bytes.
     */
    public static final class EmptyMessage extends ProtoMessage {

        private int cachedSize = -1;

        @Override
        public final int getSerializedSize() {
            // The size is fixed at 0, so the cache is filled directly without a call to
            // computeSerializedSize.
            if (cachedSize < 0) {
                cachedSize = 0;
            }
            return cachedSize;
        }

        @Override
        public final ProtoMessage mergeFrom(CodedInputStream input) throws IOException {
        
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                
                    case 0:
                        return this;
                
                    default:
                        // Every non-zero tag lands here, since no field is recognised.
                        if (!input.skipField( tag)) {
                            return this;
                        }
                        break;
                
                }
            }
        
        }

        /**
         * Nothing to emit, which matches a serialized size of 0.
         */
        @Override
        public final void writeTo(ProtoEncoder output) {
        
        }

        @Override
        public final int computeSerializedSize() {
            int size = 0; // Computes the number of bytes in the encoded format.

            cachedSize = size;
            return size;
        }
    }

}
