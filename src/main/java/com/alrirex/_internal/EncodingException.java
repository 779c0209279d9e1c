package com.alrirex._internal;

/** A message could not be encoded for the socket. */
final class EncodingException extends Exception {
    private static final long serialVersionUID = 1L;

    EncodingException(String message, Throwable cause) {
        super(message, cause);
    }
}
