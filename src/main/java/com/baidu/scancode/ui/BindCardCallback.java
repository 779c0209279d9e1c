/*
 * After a card is bound or changed successfully, takes the password request cached under
 * "key_pwd_request" and sends the open-scan-code request with its pay password; failures are
 * ignored.
 */
package com.baidu.scancode.ui;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;

class BindCardCallback
    implements BaiduPay.IBindCardCallback
{

    BindCardCallback(OpenScanCodeActivity openscancodeactivity)
    {
        super();
        activity = openscancodeactivity;
    }

    public void onChangeFailed(String s)
    {
    }

    public void onChangeSucceed()
    {
        PwdRequest pwdrequest = (PwdRequest)BeanRequestCache.getInstance().getBeanRequestFromCache("key_pwd_request");
        // Nothing is sent when the cache holds no request under that key.
        if(pwdrequest != null)
            activity.sendOpenScanCodeRequest(pwdrequest.mPayPass);
    }

    final OpenScanCodeActivity activity;
}
