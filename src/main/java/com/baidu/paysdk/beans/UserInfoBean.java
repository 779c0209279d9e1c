/*
 * Fetches user_info with no request parameters and parses the reply as a DirectPayContentResponse.
 */
package com.baidu.paysdk.beans;

import android.content.Context;

import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.List;

/** The user's wallet state (bean 6). */
public class UserInfoBean extends BaseBean {
    public UserInfoBean(Context context) {
        super(context);
    }

    @Override
    public List generateRequestParam() {
        // Null rather than an empty list: the request carries no parameters.
        return null;
    }

    @Override
    public int getHttpMethod() {
        // Overrides BaseBean's HTTP method with 0; PayQueryBean keeps the inherited one.
        return 0;
    }

    @Override
    public int getBeanId() {
        return 6;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/_u/wireless/user_info";
    }

    @Override
    public void execBean() {
        super.execBean(DirectPayContentResponse.class);
    }
}
