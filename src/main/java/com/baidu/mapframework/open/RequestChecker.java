/*
 * Contract for protocol checks: return true to accept a request, false to let others decide, or
 * throw CheckFailedException to reject it.
 */
package com.baidu.mapframework.open;

import com.baidu.mapframework.component2.request.ComRequestTask;
import com.baidu.mapframework.component2.request.model.BundleParams;
import com.baidu.mapframework.open.exception.CheckFailedException;

public interface RequestChecker {
    boolean check(String comId, ComRequestTask.RequestMethod method, BundleParams params) throws CheckFailedException;
}
