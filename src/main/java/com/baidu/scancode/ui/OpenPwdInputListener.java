/*
 * When the password controller reports success, sends the open-scan-code request with the entered
 * password string; a failed input does nothing here.
 */
package com.baidu.scancode.ui;

import com.baidu.wallet.base.controllers.PasswordController;

class OpenPwdInputListener
    implements PasswordController.IPwdListener
{

    OpenPwdInputListener(OpenScanCodeActivity openscancodeactivity)
    {
        super();
        activity = openscancodeactivity;
    }

    public void onFail(int i, String s)
    {
    }

    public void onSucceed(String s)
    {
        activity.sendOpenScanCodeRequest(s);
    }

    final OpenScanCodeActivity activity;
}
