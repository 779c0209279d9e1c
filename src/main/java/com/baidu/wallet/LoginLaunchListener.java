package com.baidu.wallet;

import android.content.Context;
import android.content.Intent;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.BaiduWalletUtils;

class LoginLaunchListener implements ILoginBackListener {

    final WalletNavigator navigator;

    final Context context;

    final Intent intent;

    LoginLaunchListener(WalletNavigator navigator, Context context, Intent intent) {
        this.navigator = navigator;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onSuccess(int resultCode, String bduss) {
        AccountManager.getInstance(context).saveBdussOrToken(resultCode, bduss);
        context.startActivity(intent);
        BaiduWalletUtils.startActivityAnim(context);
    }

    /**
     * A failed login drops the intent silently: nothing is launched and no message is shown.
     */
    @Override
    public void onFail(int resultCode, String msg) {
    }
}
