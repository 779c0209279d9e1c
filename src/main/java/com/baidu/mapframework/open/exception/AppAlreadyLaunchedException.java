package com.baidu.mapframework.open.exception;

/**
 * The map is already in the foreground, so no task is launched into it.
 */
public class AppAlreadyLaunchedException extends OpenServiceException {
    public AppAlreadyLaunchedException() {
    }

    public AppAlreadyLaunchedException(String message) {
        super(message);
    }
}
