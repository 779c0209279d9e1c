package com.baidu.wallet.api;

import android.app.ActivityThread;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.wallet.base.datamodel.AccountManager;

/** The wallet's view of sign-in: the app's passport session. */
public final class BaiduWallet {
    public interface IHasBalanceCallback {
        void onResult(boolean hasBalance);
    }

    private static final BaiduWallet INSTANCE = new BaiduWallet();

    public static BaiduWallet getInstance() {
        return INSTANCE;
    }

    /** Whether the wallet holds the signed-in session's credential; login() hands it over. */
    public boolean isLogin() {
        SapiAccount session = SapiAccountManager.getInstance().getSession();
        return session != null && session.bduss.equals(
                AccountManager.getInstance(ActivityThread.currentApplication()).getBduss());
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
