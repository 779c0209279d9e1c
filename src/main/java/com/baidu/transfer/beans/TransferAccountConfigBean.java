/*
 * Fetches the transfer-to-account start configuration for one user. username must be assigned
 * before execBean, since it is the only request parameter. The bean uses the plain HTTP wallet
 * host, method code 0 and bean id 6, and parses a TransferAccountConfigResponse.
 */
package com.baidu.transfer.beans;

import android.content.Context;

import com.baidu.transfer.datamodel.TransferAccountConfigResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TransferAccountConfigBean extends BaseBean {

	public String username;

	public TransferAccountConfigBean(Context context) {
		super(context);
	}

	@Override
	public List generateRequestParam() {
		List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
		// The value sent is whatever username holds when the parameters are generated, not when
		// the bean was built.
		requestParams.add(new BasicNameValuePair("username", this.username));
		return requestParams;
	}

	@Override
	public int getHttpMethod() {
		return 0;
	}

	@Override
	public int getBeanId() {
		return 6;
	}

	@Override
	public String getUrl() {
		return DebugConfig.getInstance(mContext).getWalletHttpHost()
				+ "/wireless/0/transfer/0/start/0";
	}

	@Override
	public void execBean() {
		super.execBean(TransferAccountConfigResponse.class);
	}

}
