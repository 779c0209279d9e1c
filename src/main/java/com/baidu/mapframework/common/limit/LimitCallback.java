/*
 * Receives the outcome of a limit fetch: parsed info or an error.
 */
package com.baidu.mapframework.common.limit;

public interface LimitCallback {

    public void onLimit(LimitInfo limitInfo);

    public void onError(String msg);
}
