package com.baidu.wallet;

import android.content.Context;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class LoginBindCardsListener implements ILoginBackListener {

    final WalletNavigator navigator;

    final Context context;

    LoginBindCardsListener(WalletNavigator navigator, Context context) {
        this.navigator = navigator;
        this.context = context;
    }

    /**
     * Stores the credential according to resultCode and then opens Baizhuanfen. A failed login
     * only shows a toast.
     */
    @Override
    public void onSuccess(int resultCode, String bduss) {
        AccountManager.getInstance(context).saveBdussOrToken(resultCode, bduss);
        navigator.openBaizhuanfen(context);
    }

    @Override
    public void onFail(int resultCode, String msg) {
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_base_login_fail"));
    }
}
