/*
 * Stand-in for the sign-in SDK's listener of a web sign-in's outcome.
 */
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {

    public abstract void onSuccess();

    public abstract void onFailed(int errorNo, String errorMsg);
}
