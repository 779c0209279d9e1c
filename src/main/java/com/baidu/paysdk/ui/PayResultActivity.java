/*
 * Shows a success message in one TextView, built in onCreate from a string resource plus the
 * non-empty lines of the PayResultContent extra.
 */
package com.baidu.paysdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.wallet.core.utils.ResUtils;

import java.io.Serializable;

/** The result of a payment: extra "pay_result", a PayResultContent. */
public class PayResultActivity extends Activity {
    /**
     * Has the same three text fields as QueryPayResponse.
     */
    public static class PayResultContent implements Serializable {
        public String notify;
        public String score_tip;
        public String paytype_desc;
    }

    TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayResultContent content = (PayResultContent) getIntent().getSerializableExtra("pay_result");
        message = new TextView(this);
        StringBuilder text = new StringBuilder(ResUtils.getString(this, "ebpay_pay_success"));
        if (content != null) {
            // Lines follow in the order payment type, notice, score tip; empty or null ones are
            // skipped, so with no extra only the success string shows.
            for (String line : new String[]{content.paytype_desc, content.notify, content.score_tip}) {
                if (!TextUtils.isEmpty(line)) {
                    text.append('\n').append(line);
                }
            }
        }
        message.setText(text);
        setContentView(message);
    }
}
