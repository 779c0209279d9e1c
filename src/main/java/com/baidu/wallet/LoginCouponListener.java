package com.baidu.wallet;

import android.content.Context;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class LoginCouponListener implements ILoginBackListener {

    final WalletNavigator navigator;

    final Context context;

    final String extra;

    LoginCouponListener(WalletNavigator navigator, Context context, String extra) {
        this.navigator = navigator;
        this.context = context;
        this.extra = extra;
    }

    @Override
    public void onSuccess(int resultCode, String bduss) {
        AccountManager.getInstance(context).saveBdussOrToken(resultCode, bduss);
        // extra is passed through unchanged; showCouponManager appends it to the page URL only
        // when it starts with "&".
        navigator.showCouponManager(context, extra);
    }

    @Override
    public void onFail(int resultCode, String msg) {
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_base_login_fail"));
    }
}
