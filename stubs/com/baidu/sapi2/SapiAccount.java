/*
 * Stand-in for the sign-in SDK's account record: the session of a signed-in user.
 */
package com.baidu.sapi2;

public class SapiAccount {
    public String uid;
    public String username;
    public String displayname;
    public String bduss;
    public String ptoken;
    public String stoken;
}
