package com.baidu.wallet;

import com.baidu.android.pay.UserInfoQueryListener;
import com.baidu.personal.datamodel.WaitingRecvCountResponse;
import com.baidu.wallet.core.beans.IBeanResponseCallback;

class WaitingRecvCountCallback implements IBeanResponseCallback {

    final WalletNavigator navigator;

    final UserInfoQueryListener listener;

    WaitingRecvCountCallback(WalletNavigator navigator, UserInfoQueryListener listener) {
        this.navigator = navigator;
        this.listener = listener;
    }

    @Override
    public void onBeanExecFailure(int tag, int statusCode, String msg) {
        listener.onQueryComplete(-1);
    }

    @Override
    public void onBeanExecSuccess(int tag, Object response, String msg) {
        WaitingRecvCountResponse result = null;
        // Any other response type leaves result null; the dereference inside the try then throws,
        // is caught, and so this case also ends in -1.
        if (response instanceof WaitingRecvCountResponse) {
            result = (WaitingRecvCountResponse) response;
        }
        // -1 is the same "not available" value used for failures. A missing response, or a null
        // or non-numeric count, e.g. "abc", reports -1.
        int count = -1;
        try {
            count = Integer.parseInt(result.count);
        } catch (Exception e) {
            // The exception is only printed, and count keeps its -1 so the listener is still
            // called exactly once.
            e.printStackTrace();
        }
        listener.onQueryComplete(count);
    }
}
