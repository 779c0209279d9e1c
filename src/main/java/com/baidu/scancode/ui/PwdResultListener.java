/*
 * Reacts to the password check on the show-code screen. A failure finishes the activity. A success
 * stores the current time as the last verification and marks the session as password-verified. It
 * also clears the home flag in the pay data cache.
 */
package com.baidu.scancode.ui;

import android.content.Context;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.scancode.ScanCodeSessionManager;
import com.baidu.wallet.base.controllers.PasswordController;

class PwdResultListener
    implements PasswordController.IPwdListener
{

    PwdResultListener(ShowCodeActivity showcodeactivity, Context context1)
    {
        super();
        activity = showcodeactivity;
        context = context1;
    }

    public void onFail(int i, String s)
    {
        activity.finish();
    }

    public void onSucceed(String s)
    {
        ScanCodeSessionManager.getInstance().saveLastTime(context, (new StringBuilder()).append("").append(System.currentTimeMillis()).toString());
        ScanCodeSessionManager.getInstance().setPwdVerified(true);
        PayDataCache.getInstance().setmPpHome(false);
    }

    final ShowCodeActivity activity;
    final Context context;
}
