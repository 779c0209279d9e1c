/*
 * After a successful password reset, hides the payment activity's error layout and shows the
 * password entry again; a failed reset leaves the screen as it is.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.paysdk.api.BaiduPay;

/** A reset password lets the user try again. */
class ForgetPwdCallback implements BaiduPay.IBindCardCallback {
    final ScanCodePwdPayActivity activity;

    ForgetPwdCallback(ScanCodePwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChangeSucceed() {
        activity.errorLayout.setVisibility(View.GONE);
        activity.pwdPayLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChangeFailed(String msg) {
    }
}
