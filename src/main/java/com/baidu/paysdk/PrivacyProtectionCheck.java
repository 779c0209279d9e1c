/*
 * Runs the wallet's payment-password check and, once it succeeds, starts either the
 * change-password or the forgotten-password flow, reporting the outcome of either as a toast
 * through one callback class.
 */
package com.baidu.paysdk;

import android.content.Context;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

/** Opens a password setting after the user entered the payment password. */
public final class PrivacyProtectionCheck {
    private static final PrivacyProtectionCheck INSTANCE = new PrivacyProtectionCheck();

    public static PrivacyProtectionCheck getInstance() {
        return INSTANCE;
    }

    /** func 16 changes the payment password, 32 resets a forgotten one. */
    public void checkPwdActivity(final Context context, final long func) {
        PasswordController.getPassWordInstance().checkPwd(context, new PasswordController.IPwdListener() {
            @Override
            public void onSucceed(String pwd) {
                // Only 16 selects the change flow; every other value, not just 32, goes to the
                // forgotten-password flow.
                if (func == 16L) {
                    PasswordController.getPassWordInstance().setPasswdByUser(context, new Reported(context));
                } else {
                    PasswordController.getPassWordInstance().fogetPasswd(context, new Reported(context));
                }
            }

            // A failed check starts neither flow and shows no message.
            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
    }

    /**
     * Reports both flows the same way: a fixed string resource on success, the wallet's own
     * message on failure.
     */
    private static final class Reported implements BaiduPay.IBindCardCallback {
        private final Context context;

        Reported(Context context) {
            this.context = context;
        }

        @Override
        public void onChangeSucceed() {
            GlobalUtils.toast(context, ResUtils.getString(context, "wallet_pwd_changed"));
        }

        @Override
        public void onChangeFailed(String msg) {
            GlobalUtils.toast(context, msg);
        }
    }
}
