/*
 * Reports a bean call's outcome: a response, or an error code.
 */
package com.baidu.wallet.core.beans;

public interface IBeanResponseCallback {
    void onBeanExecSuccess(int beanId, Object response, String msg);

    void onBeanExecFailure(int beanId, int errorCode, String msg);
}
