/*
 * Stand-in for the sign-in SDK's answer to a sign-in: the new session's tokens.
 */
package com.baidu.sapi2.shell.response;

public class SapiAccountResponse extends SapiResponse {
    public String uid;
    public String username;
    public String displayname;
    public String bduss;
    public String ptoken;
    public String stoken;
}
