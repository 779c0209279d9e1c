/*
 * Mutable holder for three strings with no behaviour of its own.
 */
package com.alrirex._internal;

public final class TextTriple {
    public String firstText;
    public String secondText;
    public String thirdText;
}
