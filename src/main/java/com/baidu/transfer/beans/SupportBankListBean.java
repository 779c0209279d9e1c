/*
 * Fetches the list of banks supported for interbank transfer from the wallet HTTP host, sending no
 * parameters and using method code 0, and parses the reply as SupportBankResponse; its bean id is
 * 3.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.transfer.datamodel.SupportBankResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.List;

public class SupportBankListBean extends BaseBean {

	SupportBankListBean(Context context) {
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
		return 3;
	}

	@Override
	public String getUrl() {
		return DebugConfig.getInstance(mContext).getWalletHttpHost()
				+ "/wireless/0/interbank/0/transfer_bank_query/0";
	}

	@Override
	public void execBean() {
		super.execBean(SupportBankResponse.class);
	}

}
