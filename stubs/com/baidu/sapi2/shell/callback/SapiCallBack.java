/*
 * Stand-in for the sign-in SDK's callback of an account request.
 */
package com.baidu.sapi2.shell.callback;

public interface SapiCallBack<T> {

    void onSuccess(T response);

    void onNetworkFailed();

    void onSystemError(int errorCode);
}
