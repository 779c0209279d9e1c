/*
 * Stand-in for the sign-in SDK's answer to an account request.
 */
package com.baidu.sapi2.shell.response;

public class SapiResponse {
    public int errorCode;
    public String errorMsg;
}
