/*
 * Stand-in for the sign-in SDK's sign-in screen. A plain form: the name (any password is taken,
 * as no passport server can be asked) signs the user in through SapiAccountManager, which issues
 * the session (bduss, ptoken, stoken, uid); the social buttons open SocialLoginActivity. The
 * screen ends with RESULT_OK once signed in.
 */
package com.baidu.sapi2.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapframework.common.account.UserAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.utils.enums.SocialType;

public class LoginActivity extends Activity {

    private static final int REQUEST_SOCIAL = 1;

    protected EditText nameInput;
    protected EditText passwordInput;
    protected TextView errorText;
    protected Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(this);
        passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        errorText = new TextView(this);
        loginButton = new Button(this);
        loginButton.setText("登录");
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(nameInput);
        form.addView(passwordInput);
        form.addView(errorText);
        form.addView(loginButton);
        for (final SocialType type : socialTypes()) {
            Button social = new Button(this);
            social.setText(type.getLabel());
            social.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(LoginActivity.this, SocialLoginActivity.class);
                    i.putExtra(SocialLoginActivity.EXTRA_SOCIAL_TYPE, type);
                    startActivityForResult(i, REQUEST_SOCIAL);
                }
            });
            form.addView(social);
        }
        setupForm();
        setContentView(form);
    }

    protected SocialType[] socialTypes() {
        return SocialType.values();
    }

    /** Hints of the two fields. */
    protected void setupForm() {
        nameInput.setHint("用户名/手机号/邮箱");
        passwordInput.setHint("密码");
    }

    /** The message that the typed fields get, or null when they can sign in. */
    protected String check(String name, String password) {
        if (TextUtils.isEmpty(name)) {
            return "请输入用户名";
        }
        return TextUtils.isEmpty(password) ? "请输入密码" : null;
    }

    protected void submit() {
        String name = nameInput.getText().toString().trim();
        String error = check(name, passwordInput.getText().toString());
        if (error != null) {
            errorText.setText(error);
            return;
        }
        SapiAccountManager.getInstance().login(name);
        signedIn();
    }

    private void signedIn() {
        UserAccount.getInstance().init();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SOCIAL && resultCode == SocialLoginActivity.RESULT_AUTH_SUCCESS) {
            signedIn();
        } else if (requestCode == REQUEST_SOCIAL && data != null) {
            errorText.setText(data.getStringExtra(SocialLoginActivity.EXTRA_RESULT_MSG));
        }
    }
}
