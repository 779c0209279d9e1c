/*
 * Base checked exception that pairs a public numeric error code with an optional message or cause;
 * the subclasses here pass a fixed code such as 1002 or 1009.
 */
package com.alrirex._internal;

/** Checked exception carrying an error code. */
public class CodedException extends Exception {
    private static final long serialVersionUID = 3731842424390998726L;
    public int errorCode = 0;

    public CodedException(int code) {
        super();
        errorCode = code;
    }

    public CodedException(int code, String message) {
        super(message);
        errorCode = code;
    }

    public CodedException(int code, Throwable cause) {
        super(cause);
        errorCode = code;
    }
}
