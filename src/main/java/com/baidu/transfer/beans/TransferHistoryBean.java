/*
 * Fetches the payee history list over the HTTPS wallet host with no parameters, method code 0 and
 * bean id 5, and parses the reply as TransferHistoryResponse.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.transfer.datamodel.TransferHistoryResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.List;

public class TransferHistoryBean extends BaseBean {

	public TransferHistoryBean(Context context) {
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
		return 5;
	}

	@Override
	public String getUrl() {
		// Unlike the other parameterless beans here, this one uses the HTTPS host.
		return DebugConfig.getInstance(mContext).getWalletHttpsHost()
				+ "/wireless/0/transfer/0/payee_list/0";
	}

	@Override
	public void execBean() {
		super.execBean(TransferHistoryResponse.class);
	}
}
