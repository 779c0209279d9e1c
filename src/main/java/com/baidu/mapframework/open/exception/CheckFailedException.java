package com.baidu.mapframework.open.exception;

/**
 * A request to a component names a known protocol but breaks it.
 */
public class CheckFailedException extends Exception {
    public CheckFailedException() {
    }

    public CheckFailedException(String message) {
        super(message);
    }
}
