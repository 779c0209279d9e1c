/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.alrirex._internal;

public final class SdkException extends Exception {
    private static final long serialVersionUID = 5545321196475983585L;

    public SdkException(String detailMessage) {
        super(detailMessage);
    }
}
