package com.baidu.mapframework.open.exception;

/**
 * Another app's task is still being launched.
 */
public class TaskConflictException extends OpenServiceException {
    public TaskConflictException() {
    }

    public TaskConflictException(String message) {
        super(message);
    }
}
