/*
 * Stand-in for the protobuf "micro" runtime (com.google.protobuf.micro), which no registry serves.
 * The base of every generated-style message: parsing from and serialising to the wire format.
 */
package com.google.protobuf.micro;

import java.io.IOException;

public abstract class MessageMicro {
    /** Size of the last getSerializedSize() call, -1 before the first. */
    protected int cachedSize = -1;

    public abstract int getSerializedSize();

    public abstract void writeTo(CodedOutputStreamMicro output) throws IOException;

    public abstract MessageMicro mergeFrom(CodedInputStreamMicro input) throws IOException;

    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    public MessageMicro mergeFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return mergeFrom(data, 0, data.length);
    }

    public MessageMicro mergeFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        try {
            CodedInputStreamMicro input = CodedInputStreamMicro.newInstance(data, off, len);
            mergeFrom(input);
            input.checkLastTagWas(0);
            return this;
        } catch (InvalidProtocolBufferMicroException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("reading from a byte array threw an IOException", e);
        }
    }

    public byte[] toByteArray() {
        byte[] result = new byte[getSerializedSize()];
        toByteArray(result, 0, result.length);
        return result;
    }

    public void toByteArray(byte[] data, int off, int len) {
        try {
            CodedOutputStreamMicro output = CodedOutputStreamMicro.newInstance(data, off, len);
            writeTo(output);
            if (output.spaceLeft() != 0) {
                throw new IllegalStateException("did not write as much data as expected");
            }
        } catch (IOException e) {
            throw new RuntimeException("serialising to a byte array threw an IOException", e);
        }
    }

    /** Skips a field that this message does not know; false at an end-group tag. */
    protected boolean parseUnknownField(CodedInputStreamMicro input, int tag) throws IOException {
        return input.skipField(tag);
    }
}
