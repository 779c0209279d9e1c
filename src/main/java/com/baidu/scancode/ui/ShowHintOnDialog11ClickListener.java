/*
 * Dismisses dialog 11 and makes the password pay layout visible again, keeping the pay activity
 * open rather than finishing it as the finish listeners do.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class ShowHintOnDialog11ClickListener
    implements android.view.View.OnClickListener
{

    ShowHintOnDialog11ClickListener(ScanCodePwdPayActivity scancodepwdpayactivity)
    {
        super();
        activity = scancodepwdpayactivity;
    }

    public void onClick(View view)
    {
        GlobalUtils.safeDismissDialog(activity.mAct, 11);
        activity.pwdPayLayout.setVisibility(View.VISIBLE);
    }

    final ScanCodePwdPayActivity activity;
}
