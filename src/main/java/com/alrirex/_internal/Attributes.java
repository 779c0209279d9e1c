package com.alrirex._internal;

import java.io.IOException;

/** A nested message of the record schemas whose fields the SDK neither sets nor reads. */
public final class Attributes extends ProtoMessage {
    @Override
    public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
        for (int tag; (tag = input.readTag()) != 0;) {
            if (!input.skipField(tag)) {
                return this;
            }
        }
        return this;
    }

    @Override
    public void writeTo(ProtoEncoder output) {
    }

    @Override
    public int computeSize() {
        return 0;
    }

    @Override
    public int getCachedSize() {
        return 0;
    }
}
