/*
 * Posts the order number, merchant number, token and password as four form fields to the wallet's
 * scancode pay endpoint and has the reply parsed as PayScanCodeResponse. Unlike OpenScanCodeBean
 * it does not override setResponseCallback, so the caller's callback is used as set.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.scancode.datamodel.PayScanCodeResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Pays a merchant order with the payment password (bean 53251). */
public class PayScanCodeBean extends BaseBean {
    private String orderNo;
    private String spNo;
    private String token;
    private String pwd;

    PayScanCodeBean(Context context) {
        super(context);
    }

    /**
     * Call this before execBean, because generateRequestParam reads these fields at request time.
     */
    public void setParams(String orderNo, String spNo, String token, String pwd) {
        this.orderNo = orderNo;
        this.spNo = spNo;
        this.token = token;
        this.pwd = pwd;
    }

    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("order_no", orderNo));
        params.add(new BasicNameValuePair("sp_no", spNo));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("pwd", pwd));
        return params;
    }

    @Override
    public int getBeanId() {
        return 53251;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/_u/wireless/scancode/pay";
    }

    @Override
    public void execBean() {
        super.execBean(PayScanCodeResponse.class);
    }
}
