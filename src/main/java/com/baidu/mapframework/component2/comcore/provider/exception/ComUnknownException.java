/*
 * A ComHelperException subtype taking only a message, with no constructor for a cause.
 */
package com.baidu.mapframework.component2.comcore.provider.exception;

import com.baidu.mapframework.component2.ComHelperException;

public class ComUnknownException extends ComHelperException {

    public ComUnknownException(String detailMessage) {
        super(detailMessage);
    }
}
