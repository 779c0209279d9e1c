/*
 * A pay reply counts as valid only when both orderNo and payState are non-empty; TextUtils.isEmpty
 * treats null and "" alike, so a missing field fails the check.
 */
package com.baidu.scancode.datamodel;

import android.text.TextUtils;

import java.io.Serializable;

/** payState "2" is still being paid, anything else paid. */
public class PayScanCodeResponse implements Serializable {
    public String orderNo;
    public String bankNo;
    public String payState;
    public String payTypeDesc;
    public String notify;
    public String scoreTip;

    public boolean checkResponseValidity() {
        return !TextUtils.isEmpty(orderNo) && !TextUtils.isEmpty(payState);
    }
}
