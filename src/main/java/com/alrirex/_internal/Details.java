/*
 * Mutable holder for four strings with no behaviour of its own.
 */
package com.alrirex._internal;

public final class Details {
    public String first;
    public String second;
    public String third;
    public String fourth;
}
