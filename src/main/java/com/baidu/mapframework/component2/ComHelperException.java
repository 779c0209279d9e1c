/*
 * Component exception that writes itself to the log when it is constructed: the no-argument and
 * cause-carrying forms log as errors, and the message-only form logs as a message.
 */
package com.baidu.mapframework.component2;

import com.baidu.platform.comapi.util.Logger;

/**
 * The component exception.
 */
public class ComHelperException extends Exception {

    private static final String TAG = ComHelperException.class.getName();

    /**
     * 构造函数
     */
    public ComHelperException() {
        super();
        Logger.logError(TAG, getClassName(), this);
    }

    /**
     * 构造函数。
     *
     * @param detailMessage 异常信息。
     */
    public ComHelperException(String detailMessage) {
        super(detailMessage);
        Logger.logMessage(TAG, getClassName() + " " + detailMessage);
    }

    /**
     * 构造函数。
     *
     * @param detailMessage 异常信息。
     * @param throwable 原因。
     */
    public ComHelperException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        Logger.logError(TAG, getClassName() + " " + detailMessage, throwable);
    }

    private String getClassName() {
        // Uses the runtime class, so a subclass logs its own name.
        return this.getClass().getName();
    }
}
