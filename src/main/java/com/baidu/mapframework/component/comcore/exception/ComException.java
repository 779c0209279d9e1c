/*
 * Checked exception with a message and an optional cause; ComEntityInstantiationException extends
 * it.
 */
package com.baidu.mapframework.component.comcore.exception;

public class ComException extends Exception {

    public ComException(String message) {
        super(message);
    }

    public ComException(String message, Throwable cause) {
        super(message, cause);
    }
}
