/*
 * Shared protocol helpers: HMAC-SHA256 signatures for request signing and verbose tracing of
 * protocol steps.
 */
package com.alrirex._internal;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class ProtocolUtil {
    static final String TAG = Logs.makeTag("Protocol");

    /** Base64 of the HMAC-SHA256 of data under key. */
    static String signature(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(CharsetConstants.UTF_8), "HmacSHA256"));
            // Key and data are encoded as UTF-8, and NO_WRAP keeps the Base64 on one line so it
            // fits in a header. Any failure is rethrown as IllegalStateException.
            return Base64.encodeToString(mac.doFinal(data.getBytes(CharsetConstants.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("signing failed", e);
        }
    }

    /** Marks a step of the protocol in the verbose log. */
    static void trace() {
        if (Logs.isLoggable(TAG, android.util.Log.VERBOSE)) {
            // Index 1 of the stack trace is the method that called trace; its name and line go
            // into the log. The Throwable is built only when verbose logging is on.
            StackTraceElement at = new Throwable().getStackTrace()[1];
            android.util.Log.v(TAG, at.getMethodName() + ":" + at.getLineNumber());
        }
    }
}
