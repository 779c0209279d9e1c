/*
 * Stand-in for the sign-in SDK's screen that gives a session without a user name one: a field
 * and a button; RESULT_OK once the name is kept.
 */
package com.baidu.sapi2.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.sapi2.SapiAccountManager;

public class FillUnameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        name.setHint("用户名");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = name.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    SapiAccountManager.getInstance().fillUsername(text);
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        form.addView(name);
        form.addView(ok);
        setContentView(form);
    }
}
