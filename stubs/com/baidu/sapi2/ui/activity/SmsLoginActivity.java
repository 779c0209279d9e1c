/*
 * Stand-in for the sign-in SDK's sign-in by text message: the mobile number and the code (no
 * message can be sent, so any code is taken) sign the number in, as LoginActivity does.
 */
package com.baidu.sapi2.ui.activity;

import android.text.InputType;
import android.text.TextUtils;

import com.baidu.sapi2.utils.enums.SocialType;

public class SmsLoginActivity extends LoginActivity {

    @Override
    protected SocialType[] socialTypes() {
        return new SocialType[0];
    }

    @Override
    protected void setupForm() {
        nameInput.setHint("手机号");
        nameInput.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordInput.setHint("短信验证码");
    }

    @Override
    protected String check(String phone, String code) {
        if (!phone.matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        return TextUtils.isEmpty(code) ? "请输入验证码" : null;
    }
}
