package com.baidu.wallet.api;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/** The wallet's view of sign-in: the app's passport session. */
public final class BaiduWallet {
    public interface IHasBalanceCallback {
        void onResult(boolean hasBalance);
    }

    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return SapiAccountManager.getInstance().isLogin();
    }

    /** Succeeds with the session's bduss when signed in; otherwise fails, code -1. */
    public void login(ILoginBackListener listener) {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        if (session != null) {
            listener.onSuccess(0, session.bduss);
        } else {
            listener.onFail(-1, "not signed in");
        }
    }
}
