package com.baidu.wallet;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.balance.storage.BalanceStorage;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.IBeanResponseCallback;

class HasBalanceCallback implements IBeanResponseCallback {

    final WalletNavigator navigator;

    final BaiduWallet.IHasBalanceCallback callback;

    final Context context;

    HasBalanceCallback(WalletNavigator navigator, BaiduWallet.IHasBalanceCallback callback, Context context) {
        this.navigator = navigator;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onBeanExecFailure(int tag, int statusCode, String msg) {
        callback.onResult(false);
    }

    @Override
    public void onBeanExecSuccess(int tag, Object response, String msg) {
        DirectPayContentResponse result = (DirectPayContentResponse) response;
        if (null != result && result.user != null && result.user.account != null
                && !TextUtils.isEmpty(result.user.account.recv_create_time)) {
            String timePrevious = BalanceStorage.getSavedRecvCreateTime(context);
            // Only string inequality is tested, so the order of the two values plays no part: a
            // saved "a" against a returned "b" reports true, and identical strings report false.
            boolean hasBalance = !timePrevious.equals(result.user.account.recv_create_time);
            callback.onResult(hasBalance);
        } else {
            callback.onResult(false);
        }
    }
}
