/*
 * Stand-in for the protobuf "micro" runtime (com.google.protobuf.micro), which no registry serves.
 * Thrown when bytes do not hold a well-formed message.
 */
package com.google.protobuf.micro;

import java.io.IOException;

public class InvalidProtocolBufferMicroException extends IOException {
    public InvalidProtocolBufferMicroException(String description) {
        super(description);
    }

    static InvalidProtocolBufferMicroException truncated() {
        return new InvalidProtocolBufferMicroException("message truncated: input ended inside a field");
    }

    static InvalidProtocolBufferMicroException negativeSize() {
        return new InvalidProtocolBufferMicroException("message has a negative length");
    }

    static InvalidProtocolBufferMicroException malformedVarint() {
        return new InvalidProtocolBufferMicroException("message has a malformed varint");
    }

    static InvalidProtocolBufferMicroException invalidTag() {
        return new InvalidProtocolBufferMicroException("message has an invalid tag");
    }
}
