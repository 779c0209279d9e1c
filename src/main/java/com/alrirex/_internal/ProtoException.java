/*
 * IOException subtype that the protobuf reading code throws for malformed or truncated input, with
 * an optional cause.
 */
package com.alrirex._internal;

import java.io.IOException;

/** Malformed protobuf input. */
public final class ProtoException extends IOException {
    private static final long serialVersionUID = 1L;

    public ProtoException(String message) {
        super(message);
    }

    public ProtoException(String message, Throwable cause) {
        super(message, cause);
    }
}
