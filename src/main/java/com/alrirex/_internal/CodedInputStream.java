package com.alrirex._internal;

/** The reader under the name one message family uses; see ProtoMessage. */
public final class CodedInputStream extends ProtoReader {
    CodedInputStream(byte[] buffer, int offset, int length) {
        super(buffer, offset, length);
    }
}
