/*
 * Builds the pay_query request from the PayQueryRequest stored in BeanRequestCache and parses the
 * answer as a QueryPayResponse; the request must be cached under key_pay_query_request before
 * execBean runs.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.PayQueryRequest;
import com.baidu.paysdk.datamodel.QueryPayResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Asks the payment state of the order cached as PayQueryRequest (bean 12). */
public class PayQueryBean extends BaseBean {
    public PayQueryBean(Context context) {
        super(context);
    }

    @Override
    public List generateRequestParam() {
        // The key equals PayQueryRequest.getRequestId, so a request cached under its own id is
        // found here.
        PayQueryRequest request = (PayQueryRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("key_pay_query_request");
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Without a cached request the list stays empty and the query is sent with no order.
        if (request != null) {
            params.add(new BasicNameValuePair("order_no", request.mOrderNo));
            params.add(new BasicNameValuePair("bank_no", request.mBankNo));
        }
        return params;
    }

    @Override
    public int getBeanId() {
        return 12;
    }

    @Override
    public String getUrl() {
        // The host comes from DebugConfig, so the endpoint follows its setting.
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/_u/wireless/pay_query";
    }

    @Override
    public void execBean() {
        super.execBean(QueryPayResponse.class);
    }
}
