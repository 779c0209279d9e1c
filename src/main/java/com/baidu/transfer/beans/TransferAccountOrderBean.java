/*
 * Creates a transfer-to-account order over the HTTPS wallet host with method code 1 and GBK
 * parameter encoding, and parses a TransferAccountOrderResponse. Its data comes from the
 * TransferRequest cached under "request_id_transfer", fetched once in the constructor, so that
 * request must be cached before this bean is built.
 */
package com.baidu.transfer.beans;

import android.content.Context;
import android.util.Log;

import com.baidu.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TransferAccountOrderBean extends BaseBean {

	private TransferRequest transferRequest;

	public TransferAccountOrderBean(Context context) {
		super(context);
		// The request is read only here, so a different object cached later is not seen by this
		// bean.
		this.transferRequest = (TransferRequest) BeanRequestCache
				.getInstance().getBeanRequestFromCache(
						"request_id_transfer");
	}

	@Override
	public List generateRequestParam() {
		List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
		// With no cached request, the parameter list is sent empty.
		if (transferRequest != null) {
			requestParams.add(new BasicNameValuePair("pay_amount",
					transferRequest.mPayAmount));
			requestParams.add(new BasicNameValuePair("payee_notify_phone",
					transferRequest.mPayeeMobile));
			requestParams.add(new BasicNameValuePair("payee_validate_name",
					transferRequest.mPayeeName));
            requestParams.add(new BasicNameValuePair("payee_reason",
                    transferRequest.mPayeeReason));
			// The payee account comes from mAccount, the same field the bank-card order sends as
			// payee_bank_num.
			requestParams.add(new BasicNameValuePair("payee_account",
					transferRequest.mAccount));
			Log.i("xl", "transfer to account , create interface");

		}
		return requestParams;
	}

	@Override
	public int getHttpMethod() {
		return 1;
	}

	@Override
	public int getBeanId() {
		return 7;
	}

	@Override
	public String getUrl() {
		return DebugConfig.getInstance(mContext).getWalletHttpsHost()
				+ "/_u/wireless/transfer/create";
	}

	@Override
	public void execBean() {
		super.execBean(TransferAccountOrderResponse.class);
	}

	@Override
	public String getEncode() {
		return "gbk";
	}

}
