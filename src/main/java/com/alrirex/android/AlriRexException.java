package com.alrirex.android;

/** An SDK failure with its error code (0 when none applies). */
public class AlriRexException extends Exception {
    private static final long serialVersionUID = 1L;
    private final int errorCode;

    public AlriRexException(String message) {
        this(message, 0);
    }

    public AlriRexException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
