/*
 * Signals that a component description could not be built; ComSyncer logs or reports it when
 * parsing a record or loading a built-in fails.
 */
package com.baidu.mapframework.component2.comcore.provider.exception;

import com.baidu.mapframework.component2.ComHelperException;

public class ComCreateException extends ComHelperException {

    public ComCreateException(String detailMessage) {
        super(detailMessage);
    }

    public ComCreateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
