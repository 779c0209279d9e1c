/*
 * Carries the good's name and the payment source string; its cache key is "key_pay_request".
 */
package com.baidu.paysdk.datamodel;

public class PayRequest {
    public String mGoodName;
    private String payFrom;

    public String getRequestId() {
        return "key_pay_request";
    }

    public void setPayFrom(String from) {
        payFrom = from;
    }

    public String getPayFrom() {
        return payFrom;
    }
}
