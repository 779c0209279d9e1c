package com.baidu.personal.beans;

import android.content.Context;

import com.baidu.personal.datamodel.WaitingRecvCountResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;

import java.util.List;

/** Transfers waiting for the user to receive them (bean 16). */
public class WaitingRecvCountBean extends BaseBean {
    WaitingRecvCountBean(Context context) {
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
        return 16;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/_u/wireless/transfer/waiting_recv_count";
    }

    @Override
    public void execBean() {
        super.execBean(WaitingRecvCountResponse.class);
    }
}
