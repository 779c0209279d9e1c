/*
 * On password success, moves the open-scan-code activity to its set-password flow and ignores the
 * string passed to onSucceed; failures are ignored.
 */
package com.baidu.scancode.ui;

import com.baidu.wallet.base.controllers.PasswordController;

class OpenPwdSuccessListener
    implements PasswordController.IPwdListener
{

    OpenPwdSuccessListener(OpenScanCodeActivity openscancodeactivity)
    {
        super();
        activity = openscancodeactivity;
    }

    public void onFail(int i, String s)
    {
    }

    public void onSucceed(String s)
    {
        activity.showSetPasswordFlow();
    }

    final OpenScanCodeActivity activity;
}
