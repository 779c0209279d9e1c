/*
 * Requires a cause; ComSyncer catches it around each database action and only reports it.
 */
package com.baidu.mapframework.component2.comcore.provider.exception;

import com.baidu.mapframework.component2.ComHelperException;

public class ComSyncException extends ComHelperException {

    public ComSyncException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
