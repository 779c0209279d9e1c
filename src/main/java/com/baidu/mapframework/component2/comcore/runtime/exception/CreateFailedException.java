/*
 * Thrown when a component runtime could not be built or its dex folder could not be made.
 */
package com.baidu.mapframework.component2.comcore.runtime.exception;

import com.baidu.mapframework.component2.ComHelperException;

public class CreateFailedException extends ComHelperException {
    public CreateFailedException(String msg) {
        super(msg);
    }
}
