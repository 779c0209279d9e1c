/*
 * Defines the positioning socket's messages on one generic base that keeps fields in a map by
 * number. Each message class adds only typed getters and setters plus a child factory naming its
 * nested message fields. Parsing reads each field by wire type and uses child to decide whether a
 * length-delimited field is a nested message or a string; a field number seen again becomes a
 * list. Writing and sizing go by the Java type of each stored value. toServiceState turns a server
 * PositionUpdate into a ServiceStateImpl.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Messages of the positioning socket. Each keeps its fields by number; a repeated field holds a
 * list. Varints are written as int32 or int64 by the Java type set, fixed64 as double, fixed32 as
 * float, field 15 as bytes and other length-delimited fields as nested messages or strings.
 */
public final class PositioningMessages {

    /**
     * Generic message. values maps each field number to one value or to a List for a repeated
     * field. The value's Java class (Integer, Long, Double, Float, String, ByteString or a
     * message) picks its encoding.
     */
    abstract static class Fields extends ProtoMessage {
        /**
         * Being a TreeMap, it yields fields in ascending number order when written.
         */
        final TreeMap<Integer, Object> values = new TreeMap<>();
        private int cachedSize = -1;

        /** A new message for a nested field, or null for a string field. */
        ProtoMessage child(int field) {
            // By default every length-delimited field other than 15 is read as a string.
            // Subclasses return a fresh instance for fields that hold nested messages.
            return null;
        }

        /**
         * Replaces whatever the field held, including a list built by add.
         */
        final Fields put(int field, Object value) {
            values.put(field, value);
            return this;
        }

        @SuppressWarnings("unchecked")
        final Fields add(int field, Object value) {
            // A lone value becomes the first list element, so put(3, a) then add(3, b) leaves
            // field 3 as [a, b]. An absent field starts a one-element list.
            Object old = values.get(field);
            if (old instanceof List) {
                ((List<Object>) old).add(value);
            } else {
                List<Object> list = new ArrayList<>();
                if (old != null) {
                    list.add(old);
                }
                list.add(value);
                values.put(field, list);
            }
            return this;
        }

        final Object get(int field) {
            return values.get(field);
        }

        final long getLong(int field) {
            Object v = values.get(field);
            // An absent field reads as 0. The field must hold a single Number, not a list.
            return v == null ? 0 : ((Number) v).longValue();
        }

        final double getDouble(int field) {
            Object v = values.get(field);
            return v == null ? 0 : ((Number) v).doubleValue();
        }

        final boolean has(int field) {
            return values.containsKey(field);
        }

        @Override
        public ProtoMessage mergeFrom(ProtoReader in) throws IOException {
            // readTag returns 0 at the current limit. For a nested message that limit is the end
            // of its embedded length.
            for (int tag; (tag = in.readTag()) != 0;) {
                int field = WireTag.getTagFieldNumber(tag);
                Object value;
                switch (WireTag.getTagWireType(tag)) {
                    // Every varint is stored as a Long, whatever its declared type, so a parsed
                    // varint is later written back as int64.
                    case 0:
                        value = in.readInt64();
                        break;
                    case 1:
                        value = in.readDouble();
                        break;
                    case 5:
                        value = in.readFloat();
                        break;
                    case 2:
                        // Field 15 is always raw bytes. For other fields, a non-null child means a
                        // nested message and null means a UTF-8 string.
                        ProtoMessage child = child(field);
                        if (field == 15) {
                            value = in.readBytes();
                        } else if (child != null) {
                            // readMessage narrows the reader's limit to the embedded length while
                            // the child parses.
                            in.readMessage(child);
                            value = child;
                        } else {
                            value = in.readString();
                        }
                        break;
                    default:
                        // Groups and unknown wire types are skipped and not stored. An end-group
                        // tag returns early, leaving the caller to check it.
                        if (!in.skipField(tag)) {
                            return this;
                        }
                        continue;
                }
                // A field number that appears twice becomes a list, so repeated fields survive a
                // round trip. A field seen once stays a single value.
                if (values.containsKey(field)) {
                    add(field, value);
                } else {
                    put(field, value);
                }
            }
            return this;
        }

        @Override
        public void writeTo(ProtoEncoder out) throws IOException {
            for (Map.Entry<Integer, Object> e : values.entrySet()) {
                // A single value is wrapped in a one-element list so that single and repeated
                // fields share one write path. List elements are written one by one, unpacked.
                for (Object v : e.getValue() instanceof List ? (List<?>) e.getValue() : java.util.Collections.singletonList(e.getValue())) {
                    int f = e.getKey();
                    // An Integer is written as int32 and a Long as int64, both as varint wire type
                    // 0.
                    if (v instanceof Integer) out.writeInt32(f, (Integer) v);
                    else if (v instanceof Long) out.writeInt64(f, (Long) v);
                    else if (v instanceof Double) out.writeDouble(f, (Double) v);
                    else if (v instanceof Float) out.writeFloat(f, (Float) v);
                    else if (v instanceof String) out.writeString(f, (String) v);
                    else if (v instanceof ByteString) out.writeByteString((ByteString) v);
                    else out.writeMessage(f, (ProtoMessage) v);
                }
            }
        }

        @Override
        public int computeSize() {
            int size = 0;
            for (Map.Entry<Integer, Object> e : values.entrySet()) {
                // Must add up exactly what writeTo writes; otherwise toByteArray's length check
                // throws.
                for (Object v : e.getValue() instanceof List ? (List<?>) e.getValue() : java.util.Collections.singletonList(e.getValue())) {
                    int f = e.getKey();
                    // A Double or Float costs a tag plus 8 or 4 fixed bytes, so a double in field
                    // 4 takes 1 + 8 = 9 bytes.
                    if (v instanceof Integer) size += ProtoEncoder.int32FieldSize(f, (Integer) v);
                    else if (v instanceof Long) size += ProtoEncoder.int64Size(f, (Long) v);
                    else if (v instanceof Double) size += ProtoEncoder.tagSize(f) + 8;
                    else if (v instanceof Float) size += ProtoEncoder.tagSize(f) + 4;
                    else if (v instanceof String) size += ProtoEncoder.stringSize(f, (String) v);
                    else if (v instanceof ByteString) size += ProtoEncoder.bytesSize((ByteString) v);
                    else size += ProtoEncoder.messageSize(f, (ProtoMessage) v);
                }
            }
            // The total is cached for getCachedSize, which writeMessage reads when this message is
            // written as a nested field.
            cachedSize = size;
            return size;
        }

        @Override
        public int getCachedSize() {
            // -1 means not yet computed. A put or add made after computing leaves the cached total
            // as it was until computeSize runs again.
            return cachedSize < 0 ? computeSize() : cachedSize;
        }
    }

    /** 1 CONNECT, 2 CONNECTED, 3 POSITION, 4 UPDATE, 5 ERROR, 6 PACKET. */
    public static final class Envelope extends Fields {
        /**
         * Type and status are set as Integer, so they are written as int32. The getters read back
         * through getLong, which also handles the Long a parsed message holds.
         */
        public Envelope setType(int type) { return (Envelope) put(1, type); }
        public int getType() { return (int) getLong(1); }
        public Envelope setRequestId(long id) { return (Envelope) put(2, id); }
        public long getRequestId() { return getLong(2); }
        public Envelope setConnect(ConnectRequest c) { return (Envelope) put(3, c); }
        public ConnectRequest getConnect() { return (ConnectRequest) get(3); }
        public Envelope setPosition(ExplicitPosition p) { return (Envelope) put(4, p); }
        public ExplicitPosition getPosition() { return (ExplicitPosition) get(4); }
        public Envelope setUpdate(PositionUpdate u) { return (Envelope) put(5, u); }
        public PositionUpdate getUpdate() { return (PositionUpdate) get(5); }
        public Envelope setStatus(int status) { return (Envelope) put(6, status); }
        public int getStatus() { return (int) getLong(6); }
        public Envelope setMessage(String message) { return (Envelope) put(7, message); }
        public String getMessage() { return (String) get(7); }
        /**
         * The packet is kept as a ByteString in field 15, which mergeFrom always reads as bytes.
         * getPacket returns null when no packet is present.
         */
        public Envelope setPacket(byte[] data) { return (Envelope) put(15, ByteString.wrap(data)); }
        public byte[] getPacket() { return has(15) ? ((ByteString) get(15)).toByteArray() : null; }

        @Override
        ProtoMessage child(int field) {
            // Fields 3, 4 and 5 hold nested messages. Field 7 falls to null and is parsed as a
            // string.
            switch (field) {
                case 3: return new ConnectRequest();
                case 4: return new ExplicitPosition();
                case 5: return new PositionUpdate();
                default: return null;
            }
        }
    }

    public static final class ConnectRequest extends Fields {
        public ConnectRequest setFloorPlan(FloorPlanRef ref) { return (ConnectRequest) put(1, ref); }
        public FloorPlanRef getFloorPlan() { return (FloorPlanRef) get(1); }
        public ConnectRequest setSignature(String signature) { return (ConnectRequest) put(2, signature); }
        public String getSignature() { return (String) get(2); }
        public ConnectRequest setDeviceModel(DeviceModel model) { return (ConnectRequest) put(3, model); }
        public ConnectRequest addProperty(Protos.StringPairMessage p) { return (ConnectRequest) add(4, p); }

        @Override
        ProtoMessage child(int field) {
            // Field 1 is the floor plan reference, 3 the device model and 4 repeated property
            // pairs. Field 2, the signature, gets null and is parsed as a string.
            return field == 1 ? new FloorPlanRef() : field == 3 ? new DeviceModel() : field == 4 ? new Protos.StringPairMessage() : null;
        }
    }

    public static final class FloorPlanRef extends Fields {
        public FloorPlanRef setType(int type) { return (FloorPlanRef) put(1, type); }
        public FloorPlanRef setId(String id) { return (FloorPlanRef) put(2, id); }
        public String getId() { return (String) get(2); }
    }

    public static final class DeviceModel extends Fields {
        /**
         * The device id is a nested UUID message, so child supplies one for parsing.
         */
        public DeviceModel setId(CommonMessages.Uuid id) { return (DeviceModel) put(1, id); }

        @Override
        ProtoMessage child(int field) {
            return field == 1 ? new CommonMessages.Uuid() : null;
        }
    }

    /** A fix given by the app: type 1 geo or metric, 2 pixel; radius; coordinates. */
    public static final class ExplicitPosition extends Fields {
        public ExplicitPosition setType(int type) { return (ExplicitPosition) put(1, type); }
        public ExplicitPosition setRadius(float radius) { return (ExplicitPosition) put(2, radius); }
        /**
         * Each coordinate is a Double in repeated field 3, written as one fixed64 apiece in the
         * order added.
         */
        public ExplicitPosition addCoordinate(double c) { return (ExplicitPosition) add(3, c); }
        public int getType() { return (int) getLong(1); }
        public double getRadius() { return getDouble(2); }
        /**
         * Accepts field 3 as either a single value or a list, since a parsed message keeps a lone
         * coordinate unwrapped.
         */
        public double getCoordinate(int i) { return ((Number) (get(3) instanceof List ? ((List<?>) get(3)).get(i) : get(3))).doubleValue(); }
    }

    /** A position computed by the server. */
    public static final class PositionUpdate extends Fields {
        /**
         * Fields 1 to 8, in order: latitude and longitude, then pixel x and y as int32, metric x
         * and y as doubles, then heading and uncertainty as floats.
         */
        public PositionUpdate set(double lat, double lon, int px, int py, double mx, double my,
                                  float headingDegrees, float uncertainty) {
            put(1, lat); put(2, lon); put(3, px); put(4, py); put(5, mx); put(6, my);
            put(7, headingDegrees);
            return (PositionUpdate) put(8, uncertainty);
        }
    }

    static ServiceStateImpl toServiceState(PositionUpdate u, long roundtrip, int queued) {
        // Heading is stored in degrees and converted to radians here, so 90 becomes about 1.5708.
        // Pixel fields are cast down from the long varint, and absent fields come out as 0.
        return new ServiceStateImpl(roundtrip, queued, u.getDouble(1), u.getDouble(2),
                (int) u.getLong(3), (int) u.getLong(4), u.getDouble(5), u.getDouble(6),
                (float) Math.toRadians(u.getDouble(7)), (float) u.getDouble(8));
    }
}
