/*
 * Unchecked exception holding a public error code, which stays 0 when the no-argument constructor
 * is used and is set otherwise.
 */
package com.alrirex._internal;

/** Unchecked exception carrying an error code. */
public final class CodedRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 7906596804233893092L;
    public int errorCode = 0;

    public CodedRuntimeException() {
        super();
    }

    public CodedRuntimeException(int code) {
        super();
        errorCode = code;
    }
}
