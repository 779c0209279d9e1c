/*
 * Builds error records that keep the raw code and message alongside a mapped code.
 */
package com.alrirex._internal;

public final class ErrorInfo {

    public int code;
    public String message;
    public int mappedCode;
    public String mappedMessage;

    public static ErrorInfo of(int code, String message) {
        final ErrorInfo info = new ErrorInfo();
        final int mappedCode;
        // Every code from 2000 to 2099 collapses to 2002 and 3004 becomes 2005; for example, 2050
        // maps to 2002 while 2100 stays 2100.
        if (code >= 2000 && code <= 2099) {
            mappedCode = 2002;
        } else if (code == 3004) {
            mappedCode = 2005;
        } else {
            mappedCode = code;
        }

        info.code = code;
        info.message = message;
        info.mappedCode = mappedCode;
        info.mappedMessage = message;
        return info;
    }
}
