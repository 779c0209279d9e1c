/*
 * Reports a component package that cannot be used as it is. RuntimeEngine answers it by resetting
 * that component.
 */
package com.baidu.mapframework.component2.comcore.runtime.exception;

import com.baidu.mapframework.component2.ComHelperException;

public class ZipBrokenException extends ComHelperException {
    public ZipBrokenException(String msg) {
        super(msg);
    }

    public ZipBrokenException(String msg, Throwable t) {
        super(msg, t);
    }
}
