/*
 * Signals a dex load that failed or timed out, with no message.
 */
package com.baidu.mapframework.component2.comcore.runtime.exception;

import com.baidu.mapframework.component2.ComHelperException;

public class LoadFailedException extends ComHelperException {}
