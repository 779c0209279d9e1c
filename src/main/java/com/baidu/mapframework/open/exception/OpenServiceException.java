package com.baidu.mapframework.open.exception;

/**
 * Why the open service refuses to launch a task for another app.
 */
public class OpenServiceException extends Exception {
    public OpenServiceException() {
    }

    public OpenServiceException(String message) {
        super(message);
    }
}
