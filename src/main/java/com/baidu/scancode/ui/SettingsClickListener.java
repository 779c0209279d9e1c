/*
 * Dismisses dialog 11 and tries to open the system settings screen for a result. In every case, it
 * then shows the password pay layout again.
 */
package com.baidu.scancode.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class SettingsClickListener
    implements android.view.View.OnClickListener
{

    SettingsClickListener(ScanCodePwdPayActivity scancodepwdpayactivity)
    {
        super();
        activity = scancodepwdpayactivity;
    }

    public void onClick(View view)
    {
        GlobalUtils.safeDismissDialog(activity.mAct, 11);
        // If starting the settings screen throws, the exception is only logged, so the layout
        // below still becomes visible.
        try
        {
            activity.startActivityForResult(new Intent("android.settings.SETTINGS"), 0);
        }
        catch(Exception exception)
        {
            Log.e(ScanCodePwdPayActivity.TAG, "onPrepareDialog. DIALOG_NO_NETWORK. onClick", exception);
        }
        activity.pwdPayLayout.setVisibility(View.VISIBLE);
    }

    final ScanCodePwdPayActivity activity;
}
