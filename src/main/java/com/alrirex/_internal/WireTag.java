package com.alrirex._internal;

/** A protobuf tag is (field number << 3) | wire type. */
final class WireTag {
    static int makeTag(int fieldNumber, int wireType) {
        return (fieldNumber << 3) | wireType;
    }

    static int getTagWireType(int tag) {
        return tag & 7;
    }

    static int getTagFieldNumber(int tag) {
        return tag >>> 3;
    }
}
