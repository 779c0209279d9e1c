package com.baidu.paysdk.datamodel;

/** The payment password just set, under "key_pwd_request". */
public class PwdRequest {
    public String mPayPass;

    public String getRequestId() {
        return "key_pwd_request";
    }
}
