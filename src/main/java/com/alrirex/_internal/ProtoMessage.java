package com.alrirex._internal;

import java.io.IOException;

/**
 * Base of the SDK's protobuf messages. Messages come in two families that name the same things
 * differently: mergeFrom(ProtoReader), getCachedSize(), computeSize() and
 * mergeFrom(CodedInputStream), getSerializedSize(), computeSerializedSize(). Each message
 * overrides one family; the other delegates to it.
 */
public abstract class ProtoMessage {

    public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
        return mergeFrom((CodedInputStream) input);
    }

    public ProtoMessage mergeFrom(CodedInputStream input) throws IOException {
        return mergeFrom((ProtoReader) input);
    }

    public abstract void writeTo(ProtoEncoder output) throws IOException;

    public int getCachedSize() {
        return getSerializedSize();
    }

    public int computeSize() {
        return computeSerializedSize();
    }

    public int getSerializedSize() {
        return getCachedSize();
    }

    public int computeSerializedSize() {
        return computeSize();
    }

    /** The size last computed, as writeMessage writes it before the body. */
    final int cachedSize() {
        return getCachedSize();
    }

    /** Computes the size afresh. */
    final int serializedSize() {
        return computeSize();
    }

    public final ProtoMessage mergeFrom(byte[] data, int length) throws ProtoException {
        try {
            ProtoReader input = new CodedInputStream(data, 0, length);
            mergeFrom(input);
            input.checkLastTagWas(0);
            return this;
        } catch (ProtoException e) {
            throw e;
        } catch (IOException e) {
            throw new ProtoException("Reading from a byte array threw an IOException", e);
        }
    }

    public final byte[] toByteArray() {
        byte[] result = new byte[serializedSize()];
        try {
            ProtoEncoder output = new ProtoEncoder(result, result.length);
            writeTo(output);
            if (output.position != result.length) {
                throw new IllegalStateException("Did not write as much data as expected.");
            }
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException", e);
        }
        return result;
    }
}
