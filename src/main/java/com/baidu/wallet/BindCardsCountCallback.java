/*
 * Receives the result of the user-info request that WalletNavigator.fetchBindCards starts, and
 * reports the bound-card count to a UserInfoQueryListener. The count is the length of the
 * response's bind_card_arr. A failed request reports -1, and so does a null at any step of the
 * chain leading to that array.
 */
package com.baidu.wallet;

import com.baidu.android.pay.UserInfoQueryListener;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.core.beans.IBeanResponseCallback;

class BindCardsCountCallback implements IBeanResponseCallback {

    final WalletNavigator navigator;

    final UserInfoQueryListener listener;

    BindCardsCountCallback(WalletNavigator navigator, UserInfoQueryListener listener) {
        this.navigator = navigator;
        this.listener = listener;
    }

    @Override
    public void onBeanExecFailure(int tag, int statusCode, String msg) {
        listener.onQueryComplete(-1);
    }

    @Override
    public void onBeanExecSuccess(int tag, Object response, String msg) {
        DirectPayContentResponse result = (DirectPayContentResponse) response;
        if (null != result && null != result.pay && null != result.pay.easypay
                && null != result.pay.easypay.bind_card_arr) {
            // A present but empty array reports 0, which is distinct from the -1 used when no data
            // exists.
            listener.onQueryComplete(result.pay.easypay.bind_card_arr.length);
        } else {
            listener.onQueryComplete(-1);
        }
    }
}
