/*
 * Extends MessageView with a getter that returns the view's name.
 */
package com.alrirex._internal;

public interface Named extends MessageView {
    String getName();
}
