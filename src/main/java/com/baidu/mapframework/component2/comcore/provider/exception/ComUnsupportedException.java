/*
 * A ComHelperException with a message only; ComSyncer logs or reports it when a component cannot
 * be turned into a ComInfo.
 */
package com.baidu.mapframework.component2.comcore.provider.exception;

import com.baidu.mapframework.component2.ComHelperException;

public class ComUnsupportedException extends ComHelperException {

    public ComUnsupportedException(String detailMessage) {
        super(detailMessage);
    }
}
