/*
 * Creates an interbank transfer order from the TransferRequest cached under "request_id_transfer",
 * read once when the bean is constructed. It goes to the HTTPS wallet host with GBK encoding, uses
 * the BaseBean default HTTP method since getHttpMethod is not overridden, and parses a
 * TransferBankcardOrderResponse.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.transfer.datamodel.TransferBankcardOrderResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TransferBankcardOrderBean extends BaseBean {

	private TransferRequest transferRequest;

	TransferBankcardOrderBean(Context context) {
		super(context);
		this.transferRequest = (TransferRequest) BeanRequestCache
				.getInstance().getBeanRequestFromCache(
						"request_id_transfer");
	}

	@Override
	public List generateRequestParam() {
		List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
		// Parameters are added only when a request is cached and passes checkRequestValidity;
		// otherwise an empty list is returned.
		if (transferRequest != null && transferRequest.checkRequestValidity()) {
			requestParams.add(new BasicNameValuePair("payee_bank_num",
					transferRequest.mAccount));
			requestParams.add(new BasicNameValuePair("pay_amount",
					transferRequest.mPayAmount));
			requestParams.add(new BasicNameValuePair("payee_bank_code",
					transferRequest.mPayeeBankCode));
			requestParams.add(new BasicNameValuePair("payee_mobile",
					transferRequest.mPayeeMobile));
			requestParams.add(new BasicNameValuePair("payee_name",
					transferRequest.mPayeeName));
			requestParams.add(new BasicNameValuePair("payee_reason",
					transferRequest.mPayeeReason));
            // Unlike the account order, this sends the payee bank code and id_tpl, and uses
            // payee_mobile and payee_name for the phone and name.
            requestParams.add(new BasicNameValuePair("id_tpl",
                    transferRequest.mIdTpl));
		}
		return requestParams;
	}

	@Override
	public int getBeanId() {
		return 1;
	}

	@Override
	public String getUrl() {
		return DebugConfig.getInstance(mContext).getWalletHttpsHost()
				+ "/_u/wireless/interbank/create";
	}

	@Override
	public void execBean() {
		super.execBean(TransferBankcardOrderResponse.class);
	}

	@Override
	public String getEncode() {
		return "gbk";
	}

}
