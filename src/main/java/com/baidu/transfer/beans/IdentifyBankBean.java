/*
 * Sends a card number to the transfer_map endpoint and parses an IdentifyBankResponse. cardNo must
 * be set before execBean, because generateRequestParam reads it. The HTTP method is the BaseBean
 * default, since getHttpMethod is not overridden.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.android.pay.SafePay;
import com.baidu.transfer.datamodel.IdentifyBankResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class IdentifyBankBean extends BaseBean {

	public String cardNo;

	IdentifyBankBean(Context context) {
		super(context);
	}

	@Override
	public List generateRequestParam() {
		List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
		// The card number is sent encrypted, together with the value from getpw under "key".
		requestParams.add(new BasicNameValuePair("card_no", SafePay
				.getInstance().encrypt(cardNo)));
		requestParams.add(new BasicNameValuePair("key", SafePay.getInstance()
				.getpw()));
		return requestParams;
	}

	@Override
	public int getBeanId() {
		return 4;
	}

	@Override
	public String getUrl() {
		return DebugConfig.getInstance(mContext).getWalletHttpHost()
				+ "/_u/wireless/transfer_map";
	}

	@Override
	public void execBean() {
		super.execBean(IdentifyBankResponse.class);
	}

}
