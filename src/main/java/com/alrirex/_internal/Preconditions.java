/*
 * Argument checks that return their input unchanged when valid, so they can be used inline.
 */
package com.alrirex._internal;

public final class Preconditions {

    public static <T> T requireNonNull(T obj, String errorText, Object... parameters) {
        if (obj == null) {
            // String.valueOf turns a null errorText into "null" so the formatting step does not
            // fail on it.
            throw new NullPointerException(String.format(String.valueOf(errorText), parameters));
        } else {
            return obj;
        }
    }

    public static String requireNotEmpty(String value, String name) {
        // value must be non-null, since trim is called on it; whitespace-only text counts as
        // empty.
        if ("".equals(value.trim())) {
            throw new IllegalArgumentException(name);
        } else {
            return value;
        }
    }

}
