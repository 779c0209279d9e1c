/*
 * Defines the interbank start configuration request: it sends no parameters, uses HTTP method code
 * 0 and a URL on the wallet HTTP host, and the base execBean parses the reply as
 * TransferBankCardConfigResponse.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.transfer.datamodel.TransferBankCardConfigResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.List;

public class BankCardConfigBean extends BaseBean {

	BankCardConfigBean(Context context) {
		super(context);
	}

	@Override
	public List generateRequestParam() {
		return null;
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public int getBeanId() {
		// Id 2 is distinct among the beans here, which use ids 1 through 7.
		return 2;
	}

	@Override
	public String getUrl() {
		return DebugConfig.getInstance(mContext).getWalletHttpHost()
				+ "/wireless/0/interbank/0/start/0";
	}

	@Override
	public void execBean() {
		super.execBean(TransferBankCardConfigResponse.class);
	}

}
