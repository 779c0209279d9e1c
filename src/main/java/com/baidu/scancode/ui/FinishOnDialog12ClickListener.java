/*
 * Click handler that dismisses dialog 12 of the pay activity and then closes that activity with
 * finishWithoutAnim, so the dialog is gone before the activity ends.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class FinishOnDialog12ClickListener
    implements android.view.View.OnClickListener
{

    FinishOnDialog12ClickListener(ScanCodePwdPayActivity scancodepwdpayactivity)
    {
        super();
        activity = scancodepwdpayactivity;
    }

    public void onClick(View view)
    {
        GlobalUtils.safeDismissDialog(activity.mAct, 12);
        activity.finishWithoutAnim();
    }

    final ScanCodePwdPayActivity activity;
}
