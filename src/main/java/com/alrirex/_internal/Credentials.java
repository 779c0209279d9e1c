/*
 * Protobuf message with one string, the key, in field 1. Reading, writing and size caching are
 * coded by hand.
 */
package com.alrirex._internal;

import java.io.IOException;

/** The API key a session signs with; field 1. */
public final class Credentials extends ProtoMessage {
    public String key;
    private int cachedSize = -1;

    @Override
    public ProtoMessage mergeFrom(ProtoReader input) throws IOException {
        for (int tag; (tag = input.readTag()) != 0;) {
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). Any other field is skipped, and an
            // end-group tag stops reading.
            if (tag == 10) {
                key = input.readString();
            } else if (!input.skipField(tag)) {
                return this;
            }
        }
        return this;
    }

    @Override
    public void writeTo(ProtoEncoder output) throws IOException {
        if (key != null) {
            output.writeString(1, key);
        }
    }

    @Override
    public int computeSize() {
        cachedSize = key != null ? ProtoEncoder.stringSize(1, key) : 0;
        return cachedSize;
    }

    @Override
    public int getCachedSize() {
        // cachedSize is -1 until computeSize first runs. After key changes, computeSize must run
        // again for the cached value to match.
        return cachedSize < 0 ? computeSize() : cachedSize;
    }
}
