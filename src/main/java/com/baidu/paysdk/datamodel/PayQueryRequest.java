package com.baidu.paysdk.datamodel;

/** The order whose payment state is asked for (bean 12). */
public class PayQueryRequest {
    public String mOrderNo;
    public String mBankNo;

    public String getRequestId() {
        return "key_pay_query_request";
    }
}
