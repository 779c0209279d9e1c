/*
 * Stand-in for the payment SDK's password screens. Each asks for the six-digit payment password
 * in a dialog and hands it on; the wallet server checks it where it is used. Setting or resetting
 * the password keeps it as PwdRequest "key_pwd_request" and reports success.
 */
package com.baidu.wallet.base.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;

public final class PasswordController {
    public interface IPwdListener {
        void onSucceed(String pwd);

        void onFail(int errorCode, String msg);
    }

    /** What a password dialog does with six digits. */
    interface PwdAction {
        void onPwd(String pwd);
    }

    private static final PasswordController INSTANCE = new PasswordController();

    public static PasswordController getPassWordInstance() {
        return INSTANCE;
    }

    public void checkPwd(Context context, IPwdListener listener) {
        checkPwd(context, null, listener);
    }

    /** from names the flow asking, e.g. "from_b_sao_c_type" for the pay code. */
    public void checkPwd(Context context, String from, final IPwdListener listener) {
        ask(context, new PwdAction() {
            public void onPwd(String pwd) {
                listener.onSucceed(pwd);
            }
        }, listener);
    }

    public void setPasswdByUser(Context context, BaiduPay.IBindCardCallback callback) {
        keepNew(context, callback);
    }

    public void fogetPasswd(Context context, BaiduPay.IBindCardCallback callback) {
        keepNew(context, callback);
    }

    private void keepNew(Context context, final BaiduPay.IBindCardCallback callback) {
        ask(context, new PwdAction() {
            public void onPwd(String pwd) {
                PwdRequest request = new PwdRequest();
                request.mPayPass = pwd;
                BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
                callback.onChangeSucceed();
            }
        }, null);
    }

    private void ask(Context context, final PwdAction action, final IPwdListener listener) {
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        new AlertDialog.Builder(context).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        String pwd = input.getText().toString();
                        if (pwd.length() == 6) {
                            action.onPwd(pwd);
                        } else if (listener != null) {
                            listener.onFail(-1, "six digits");
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onFail(-2, "cancelled");
                        }
                    }
                }).show();
    }
}
