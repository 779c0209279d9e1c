/*
 * Lays out a vertical column holding one button that runs the payment-password check and then the
 * change-password flow, all built in code with texts from wallet string resources looked up by
 * name.
 */
package com.baidu.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.paysdk.PrivacyProtectionCheck;
import com.baidu.wallet.core.utils.ResUtils;

/** The wallet security centre: the password settings, each behind the password check. */
public class SecurityCenterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResUtils.getString(this, "wallet_security_center"));
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button change = new Button(this);
        change.setText(ResUtils.getString(this, "wallet_change_pwd"));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 16 picks the change-password flow in checkPwdActivity; any other value would
                // open the forgotten-password flow instead.
                PrivacyProtectionCheck.getInstance().checkPwdActivity(SecurityCenterActivity.this, 16L);
            }
        });
        root.addView(change);
        setContentView(root);
    }
}
