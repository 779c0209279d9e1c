package com.baidu.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pay.SafePay;
import com.baidu.android.pay.UserInfoQueryListener;
import com.baidu.balance.storage.BalanceStorage;
import com.baidu.paysdk.PayUtils;
import com.baidu.paysdk.PrivacyProtectionCheck;
import com.baidu.paysdk.beans.UserInfoBean;
import com.baidu.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.paysdk.ui.SecurityCenterActivity;
import com.baidu.paysdk.ui.WebViewActivity;
import com.baidu.personal.beans.PersonalBeanFactory;
import com.baidu.personal.beans.WaitingRecvCountBean;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.plugins.pluginmanager.WalletPluginActivity;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.NetworkUtils;
import com.baidu.wallet.core.utils.PhoneUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.net.URLEncoder;

public class WalletNavigator {

    private static WalletNavigator instance = null;

    /**
     * Guards the lazy creation of instance in getInstance.
     */
    private static Object lock = new Object();

    /**
     * Creation happens inside the lock, so concurrent first calls build only one navigator. The
     * field is read for the return after the lock is released.
     */
    public static WalletNavigator getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new WalletNavigator();
            }
        }
        return instance;
    }

    /**
     * 启动页面，启动前查看是否需要登陆
     */
    private void launchWithLogin(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the one the login callback
        // later uses, requires FLAG_ACTIVITY_NEW_TASK. For that reason the flag is added here even
        // when the caller already set it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!BaiduWallet.getInstance().isLogin()) {
            // LoginLaunchListener keeps the intent and starts it only after login succeeds, so the
            // start here is deferred rather than skipped.
            BaiduWallet.getInstance().login(new LoginLaunchListener(this, context, intent));
        } else {
            context.startActivity(intent);
            BaiduWalletUtils.startActivityAnim(context);
        }
    }

    /**
     * Builds the coupon page URL from three query values: atbc (the encrypted cookie), key (the
     * SafePay.getpw value) and ua (the user agent). It opens the URL in WebViewActivity. When
     * encryption returns null the method does nothing and shows no message.
     */
    void showCouponManager(Context context, String extra) {
        if (null != SafePay.getInstance().encrypt(PayUtils.getCookie(context))) {
            // The cookie is encrypted again to get the value that is URL-encoded; the first call
            // above only serves the null check.
            String atbc = URLEncoder.encode(SafePay.getInstance().encrypt(
                    PayUtils.getCookie(context)));
            String jumpUrl = DebugConfig.getInstance(context).getWalletHttpsHost()
                    + "/content/mywallet/h5/sdk_page/sdk_quan_manager.html?" + "atbc=" + atbc
                    + "&key=" + URLEncoder.encode(SafePay.getInstance().getpw()) + "&ua=" + PhoneUtils.getUA(context);
            // extra is appended verbatim only when it starts with "&". For example, "&from=home"
            // becomes one more query parameter, while null, "" or "from=home" is ignored.
            if (!TextUtils.isEmpty(extra) && extra.startsWith("&")) {
                jumpUrl = jumpUrl + extra;
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            Bundle extras = new Bundle();
            extras.putString("webview_title", "ebpay_coupon");
            extras.putString("jump_url", jumpUrl);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
            BaiduWalletUtils.startActivityAnim(context);
        }
    }

    /**
     * Prefers the cached pay response and answers synchronously from it. Only when the cache lacks
     * a non-empty recv_create_time does it ask the server, and HasBalanceCallback then applies the
     * same comparison to the fresh response. A null callback makes the call a no-op.
     */
    private void checkCachedBalance(Context context, BaiduWallet.IHasBalanceCallback callback) {
        if (null == callback) {
            return;
        }
        DirectPayContentResponse response = PayDataCache.getInstance().getPayResponse();
        if (null != response && response.user != null && response.user.account != null
                && !TextUtils.isEmpty(response.user.account.recv_create_time)) {
            String previous = BalanceStorage.getSavedRecvCreateTime(context);
            // This is the same string-inequality test HasBalanceCallback uses, so cached and
            // fetched data give the same answer for the same values.
            boolean hasBalance = !previous.equals(response.user.account.recv_create_time);
            callback.onResult(hasBalance);
        } else {
            UserInfoBean uiBean = new UserInfoBean(context);
            uiBean.setResponseCallback(new HasBalanceCallback(this, callback, context));
            uiBean.execBean();
        }
    }

    /**
     * A null listener makes the call a no-op. With no context, no network or no login, the
     * listener gets -1 synchronously, before this method returns. Otherwise BindCardsCountCallback
     * reports the count later.
     */
    private void fetchBindCards(Context context, UserInfoQueryListener listener) {
        if (null == listener) {
            return;
        }
        if (null != context && NetworkUtils.isNetworkAvailable(context)
                && BaiduWallet.getInstance().isLogin()) {
            UserInfoBean uiBean = new UserInfoBean(context);
            uiBean.setResponseCallback(new BindCardsCountCallback(this, listener));
            uiBean.execBean();
        } else {
            listener.onQueryComplete(-1);
        }
    }

    /**
     * Started without launchWithLogin; openBaizhuanfenWithLogin and LoginBindCardsListener call it
     * only once login is confirmed. Unlike the other plugin launchers it always sets the load
     * flag: 0 when isBalancePlugin is true, 2 otherwise. It also starts no transition animation.
     */
    final void openBaizhuanfen(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletPluginActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME",
                "com.baidu.balance");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME",
                "BaizhuanfenActivity");
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants
                .isBalancePlugin ? 0 : 2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens with no network or login check. The load flag 2 is set only when isWalletHomePlugin is
     * false; otherwise the extra is left unset.
     */
    public void openWalletHome(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletPluginActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME",
                "com.baidu.home");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME",
                "WalletHomeActivity");
        if (!BeanConstants.isWalletHomePlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", 2);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        BaiduWalletUtils.startActivityAnim(context);
    }

    /**
     * Each code is matched by equality, so a combined value such as 3 or an unlisted one such as
     * 128 does nothing. A null context or a negative code also returns at once.
     */
    public void openByFlag(Context context, long func, String extra) {
        if (null == context || func < 0) {
            return;
        }

        if (func == 1L) {
            openFastPay(context);
        } else if (func == 2L) {
            openTransferHome(context);
        } else if (func == 4L) {
            openPersonalBankInfo(context);
        } else if (func == 8L) {
            // Codes 8, 16 and 32 set mHasHomePage before opening. Codes 16 and 32 go through
            // PrivacyProtectionCheck, with the code itself passed as the argument.
            BeanConstants.mHasHomePage = true;
            openSecurityCenter(context);
        } else if (func == 16L) {
            BeanConstants.mHasHomePage = true;
            PrivacyProtectionCheck.getInstance().checkPwdActivity(context,
                    16L);
        } else if (func == 32L) {
            BeanConstants.mHasHomePage = true;
            PrivacyProtectionCheck.getInstance().checkPwdActivity(context,
                    32L);
        } else if (func == 64L) {
            // Code 64 is the only one that uses extra, passing it on to the coupon page.
            openCouponManager(context, extra);
        } else if (func == 256L) {
            // Code 256 goes through the login-checking variant, so a logged-out user is prompted
            // before Baizhuanfen opens.
            openBaizhuanfenWithLogin(context);
        }
    }

    /**
     * Follows the same guard order as fetchBindCards: a null listener returns, and a missing
     * context, network or login reports -1 synchronously. Otherwise WaitingRecvCountCallback
     * reports later.
     */
    public void queryWaitingRecvCount(Context context, UserInfoQueryListener listener) {
        if (null == listener) {
            return;
        }
        if (null != context && NetworkUtils.isNetworkAvailable(context)
                && BaiduWallet.getInstance().isLogin()) {
            // The cast expects the factory to return a WaitingRecvCountBean for these arguments;
            // the bean then delivers its result only through the callback set next.
            WaitingRecvCountBean befc = (WaitingRecvCountBean) PersonalBeanFactory.getInstance().getBean(context,
                    16, "BaiduWalletServiceController");
            befc.setResponseCallback(new WaitingRecvCountCallback(this, listener));
            befc.execBean();
        } else {
            listener.onQueryComplete(-1);
        }
    }

    /**
     * Reports false at once when there is no context, no login or no network. Otherwise
     * checkCachedBalance answers, either synchronously from the cache or later from the server.
     */
    public void queryHasBalance(Context context, BaiduWallet.IHasBalanceCallback callback) {
        if (null == context || !BaiduWallet.getInstance().isLogin()
                || !NetworkUtils.isNetworkAvailable(context)) {
            callback.onResult(false);
            return;
        }
        checkCachedBalance(context, callback);
    }

    /**
     * Network is checked before login, so an offline user sees the no-network toast rather than a
     * login prompt. After a successful login, LoginCouponListener calls showCouponManager with the
     * same extra.
     */
    public void openCouponManager(final Context context, final String extra) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(
                    context,
                    com.baidu.wallet.core.utils.ResUtils.getString(context, "ebpay_no_network"));
            return;
        }
        if (BaiduWallet.getInstance().isLogin()) {
            showCouponManager(context, extra);
        } else {
            BaiduWallet.getInstance().login(new LoginCouponListener(this, context, extra));
        }
    }

    public void openTransferHome(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(
                    context,
                    com.baidu.wallet.core.utils.ResUtils.getString(context, "ebpay_no_network"));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, WalletPluginActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME",
                "com.baidu.transfer");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME",
                "TransferHomePageActivity");
        // Inside this branch isTransferPlugin is false, so the ternary always yields 2. When the
        // switch is true the extra is not set at all.
        if (!BeanConstants.isTransferPlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants
                    .isTransferPlugin ? 0 : 2);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchWithLogin(context, intent);
    }

    public void queryBindCards(Context context, UserInfoQueryListener listener) {
        fetchBindCards(context, listener);
    }

    /**
     * Requires network and login. It is the only launcher here that also sets COMPONENT_THEME, to
     * 1.
     */
    public void openScanCode(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(
                    context,
                    com.baidu.wallet.core.utils.ResUtils.getString(context, "ebpay_no_network"));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, WalletPluginActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME",
                "com.baidu.scancode");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME",
                "WalletPlugin");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_THEME",
                1);
        if (!BeanConstants.isScanCodePlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                    BeanConstants.isScanCodePlugin ? 0 : 2);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchWithLogin(context, intent);
    }

    /**
     * Opens with no network or login check and starts the intent directly, with the transition
     * animation.
     */
    public void openFastPay(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletPluginActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME",
                "com.baidu.fastpay");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME",
                "WalletPlugin");
        if (!BeanConstants.isFastPayPlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                    2);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        BaiduWalletUtils.startActivityAnim(context);
    }

    /**
     * Requires network but not login, and starts the intent directly rather than through
     * launchWithLogin.
     */
    public void openBalance(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(
                    context,
                    com.baidu.wallet.core.utils.ResUtils.getString(context, "ebpay_no_network"));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, WalletPluginActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME",
                "com.baidu.balance");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME",
                "WalletBalanceActivity");
        if (!BeanConstants.isBalancePlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants
                    .isBalancePlugin ? 0 : 2);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        BaiduWalletUtils.startActivityAnim(context);
    }

    /**
     * Uses the same personal plugin package and component as openTransRecords; the two differ only
     * in the PLUGIN_FUNCTION value. Both require network and then login.
     */
    public void openPersonalBankInfo(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(
                    context,
                    com.baidu.wallet.core.utils.ResUtils.getString(context, "ebpay_no_network"));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, WalletPluginActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME",
                "com.baidu.personal");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME",
                "WalletPlugin");
        if (!BeanConstants.isPersonalPlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                    2);
        }
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_FUNCTION", "accessMyBankInfo");
        // No FLAG_ACTIVITY_NEW_TASK is added here, because launchWithLogin adds it.
        launchWithLogin(context, intent);
    }

    /**
     * Has no network or login check and, unlike most launchers here, adds no
     * FLAG_ACTIVITY_NEW_TASK. Starting it therefore relies on the given context being able to
     * start activities without a new task.
     */
    public void openSecurityCenter(Context context) {
        Intent intent = new Intent(context, SecurityCenterActivity.class);
        context.startActivity(intent);
        BaiduWalletUtils.startActivityAnim(context);
    }

    public void openTransRecords(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(
                    context,
                    com.baidu.wallet.core.utils.ResUtils.getString(context, "ebpay_no_network"));
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, WalletPluginActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME",
                "com.baidu.personal");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME",
                "WalletPlugin");
        if (!BeanConstants.isPersonalPlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                    2);
        }
        intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_FUNCTION",
                "accessTransRecords");
        launchWithLogin(context, intent);
    }

    /**
     * Has no network or login check and adds no FLAG_ACTIVITY_NEW_TASK; the load flag 2 is set
     * only when isBankDetectionPlugin is false.
     */
    public void openBankDetection(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletPluginActivity.class);
        intent.putExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME",
                "com.baidu.bankdetection");
        intent.putExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME",
                "WalletPlugin");
        if (!BeanConstants.isBankDetectionPlugin) {
            intent.putExtra("com.baidu.paysdk.core.plugins.PLUGIN_LOAD_FLAG",
                    2);
        }
        context.startActivity(intent);
        BaiduWalletUtils.startActivityAnim(context);
    }

    /**
     * Checks network first and then login. A failed login only shows the login-failed toast from
     * LoginBindCardsListener, and Baizhuanfen stays closed.
     */
    public void openBaizhuanfenWithLogin(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            GlobalUtils.toast(
                    context,
                    com.baidu.wallet.core.utils.ResUtils.getString(context, "ebpay_no_network"));
            return;
        }
        if (BaiduWallet.getInstance().isLogin()) {
            openBaizhuanfen(context);
        } else {
            BaiduWallet.getInstance().login(new LoginBindCardsListener(this, context));
        }
    }
}
