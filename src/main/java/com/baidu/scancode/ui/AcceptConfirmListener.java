/*
 * Click handler that dismisses dialog 22 on the payment activity's host and then finishes that
 * activity without a transition animation.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

/** Closes the "being confirmed" dialog 22 and the payment page. */
class AcceptConfirmListener implements View.OnClickListener {
    final ScanCodePwdPayActivity activity;

    AcceptConfirmListener(ScanCodePwdPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.mAct, 22);
        activity.finishWithoutAnim();
    }
}
