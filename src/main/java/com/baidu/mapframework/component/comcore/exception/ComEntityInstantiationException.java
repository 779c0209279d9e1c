/*
 * A ComException subtype carrying a message and an optional cause, so any handler of ComException
 * also catches it.
 */
package com.baidu.mapframework.component.comcore.exception;

public class ComEntityInstantiationException extends ComException {

    public ComEntityInstantiationException(String message) {
        super(message);
    }

    public ComEntityInstantiationException(String message, Throwable cause) {
        super(message, cause);
    }
}
