/*
 * Receives the account-completion result for the payment activity. When the superclass's
 * onNormalize accepts it, the password entry is shown; otherwise the activity finishes without
 * animation.
 */
package com.baidu.scancode.ui;

import android.content.Context;
import android.view.View;

import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

/** A completed account may pay; otherwise the payment page closes. */
class PassNormalizedCallback extends PassUtil.PassNormalize {
    final ScanCodePwdPayActivity activity;

    PassNormalizedCallback(ScanCodePwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNormalize(Context context, int result, Map data) {
        if (super.onNormalize(context, result, data)) {
            activity.pwdPayLayout.setVisibility(View.VISIBLE);
        } else {
            activity.finishWithoutAnim();
        }
        // Returns false whichever branch ran, so the result of super.onNormalize is not passed on
        // to the caller.
        return false;
    }
}
