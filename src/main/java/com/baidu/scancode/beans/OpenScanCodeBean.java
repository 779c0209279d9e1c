/*
 * Sends the payment password as the single "pwd" form field to the wallet's scancode open
 * endpoint. On success it stores the returned pay code in ScanCodeSessionManager and marks the
 * password verified, then passes the result on. Callers get instances from ScanBeanFactory, call
 * setParams before execBean, and set their callback through setResponseCallback so that the
 * wrapper sees the response first. Failures reach the caller unchanged.
 */
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.scancode.ScanCodeSessionManager;
import com.baidu.scancode.datamodel.OpenScanCodeResponse;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.IBeanResponseCallback;

import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/** Opens the pay code with the payment password (bean 53249); the code is kept for the session. */
public class OpenScanCodeBean extends BaseBean {
    /**
     * Null until setParams runs; generateRequestParam reads it when the request is built.
     */
    private String pwd;

    OpenScanCodeBean(Context context) {
        super(context);
    }

    public void setParams(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public void setResponseCallback(final IBeanResponseCallback callback) {
        // The caller's callback is wrapped, so the session already holds the code when the
        // caller's onBeanExecSuccess runs, and the caller can read it through getCode.
        super.setResponseCallback(new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object response, String msg) {
                // The cast relies on execBean naming OpenScanCodeResponse as the type the reply is
                // parsed into.
                ScanCodeSessionManager.getInstance().setCode((OpenScanCodeResponse) response);
                ScanCodeSessionManager.getInstance().setPwdVerified(true);
                callback.onBeanExecSuccess(beanId, response, msg);
            }

            @Override
            public void onBeanExecFailure(int beanId, int errorCode, String msg) {
                callback.onBeanExecFailure(beanId, errorCode, msg);
            }
        });
    }

    @Override
    public List generateRequestParam() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("pwd", pwd));
        return params;
    }

    @Override
    public int getBeanId() {
        return 53249;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/_u/wireless/scancode/open";
    }

    @Override
    public void execBean() {
        // The class passed here is what the reply is parsed into, and the success cast above
        // depends on it.
        super.execBean(OpenScanCodeResponse.class);
    }
}
