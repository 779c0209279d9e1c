/*
 * Forwards a successful password check to the show-code activity's onPwdVerified and ignores
 * failures, leaving the screen as it is.
 */
package com.baidu.scancode.ui;

import com.baidu.wallet.base.controllers.PasswordController;

class PwdSuccessListener
    implements PasswordController.IPwdListener
{

    PwdSuccessListener(ShowCodeActivity showcodeactivity)
    {
        super();
        activity = showcodeactivity;
    }

    public void onFail(int i, String s)
    {
    }

    public void onSucceed(String s)
    {
        activity.onPwdVerified();
    }

    final ShowCodeActivity activity;
}
