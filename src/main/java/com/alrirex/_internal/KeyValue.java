/*
 * Mutable pair of a name string and a value string, both public.
 */
package com.alrirex._internal;

public final class KeyValue {
    public String name;
    public String value;
    public KeyValue(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
}
