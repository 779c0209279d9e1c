package com.baidu.mapframework.common.account;

import android.content.Context;
import android.webkit.CookieManager;

import com.baidu.baidumaps.ugc.usercenter.net.response.UserCenterInfo;
import com.baidu.baidumaps.usersync.UserSyncManager;
import com.baidu.mapframework.widget.BaseWebView;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.callback.SapiCallBack;
import com.baidu.sapi2.shell.response.SapiAccountResponse;
import com.baidu.sapi2.shell.response.SapiResponse;

import de.greenrobot.event.EventBus;

/**
 * The signed-in user of the app, as the sign-in SDK's session on this device holds it.
 */
public class UserAccount {

    /** Told when another app of the same passport shares its sign-in silently. */
    public interface AccountSilentShareListener {
        void onSilentShare();
    }

    /** Told when a shared sign-in arrives from another app. */
    public interface AccountReceiveShareListener {
        void onReceiveShare();
    }

    private static final UserAccount INSTANCE = new UserAccount();

    private AccountSilentShareListener silentShareListener;
    private AccountReceiveShareListener receiveShareListener;
    private SapiAccount session;

    private UserAccount() {
    }

    public static UserAccount getInstance() {
        return INSTANCE;
    }

    /** Reads the session that the sign-in SDK holds now, and hands its user to the sync client. */
    public synchronized void init() {
        session = SapiAccountManager.getInstance().getSession();
        UserSyncManager.onAccountChanged();
    }

    private synchronized SapiAccount session() {
        if (session == null && SapiAccountManager.getInstance().isLogin()) {
            init();
        }
        return session;
    }

    public boolean isLogin() {
        return SapiAccountManager.getInstance().isLogin() && session() != null;
    }

    public String getBduss() {
        SapiAccount account = isLogin() ? session() : null;
        return account == null ? "" : account.bduss;
    }

    public String getUid() {
        SapiAccount account = isLogin() ? session() : null;
        return account == null ? "" : account.uid;
    }

    public String getDisplayName() {
        SapiAccount account = isLogin() ? session() : null;
        return account == null ? "" : account.displayname;
    }

    /**
     * Posts a UserCenterInfoEvent with the signed-in user's name and portrait, which the sign-in
     * SDK's session holds; errorNo 1 when no one is signed in.
     */
    public void requestUserCenterInfo() {
        UserCenterInfo info = new UserCenterInfo();
        SapiAccount account = isLogin() ? session() : null;
        if (account == null) {
            info.errorNo = 1;
        } else {
            info.userInfo.nickName = account.displayname;
            info.userInfo.headImageUrl = SapiAccountManager.getInstance().getSession("portrait", "");
        }
        EventBus.getDefault().post(new UserCenterInfoEvent(false, info));
    }

    /** Asks the sign-in SDK to send a sign-in code to the mobile number. */
    public void requestDynamicPwd(SapiCallBack<SapiResponse> callBack, String mobile) {
        SapiAccountManager.getInstance().getDynamicPwd(callBack, mobile);
    }

    /** Signs in with a mobile number and the code sent to it; the new session is read at once. */
    public void loginWithDynamicPwd(final SapiCallBack<SapiAccountResponse> callBack, String mobile, String code) {
        SapiAccountManager.getInstance().dynamicPwdLogin(new SapiCallBack<SapiAccountResponse>() {
            @Override
            public void onSuccess(SapiAccountResponse response) {
                init();
                callBack.onSuccess(response);
            }

            @Override
            public void onNetworkFailed() {
                callBack.onNetworkFailed();
            }

            @Override
            public void onSystemError(int errorCode) {
                callBack.onSystemError(errorCode);
            }
        }, mobile, code);
    }

    public synchronized void logout() {
        SapiAccountManager.getInstance().logout();
        session = null;
    }

    /** Signs the pages of the app's web views in: the BDUSS cookie on the passport's domain. */
    public void webLogin(Context context, String bduss) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(BaseWebView.SAPI_BDUSS_COOKIE_URL, "BDUSS=" + bduss + ";domain=baidu.com;path=/");
    }

    /**
     * The web map signed in with this BDUSS. Only the passport server can tell whose it is, so a
     * BDUSS that is not the current session's leaves the app's session as it is.
     */
    public void syncAccountByBduss(String bduss) {
        init();
    }

    public void registerSilentShareListener(AccountSilentShareListener listener) {
        silentShareListener = listener;
    }

    public void unregisterSilentShareListener() {
        silentShareListener = null;
    }

    public void registerReceiveShareListener(AccountReceiveShareListener listener) {
        receiveShareListener = listener;
    }
}
