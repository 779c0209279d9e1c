package com.baidu.wallet.base.controllers;

import android.app.Activity;
import android.content.Intent;

import com.baidu.paysdk.ui.PayResultActivity;

public final class PayController {
    private static final PayController INSTANCE = new PayController();

    public static PayController getInstance() {
        return INSTANCE;
    }

    /** Shows the result of a payment made; closeHost also closes the paying screen. */
    public void paySucess(Activity activity, PayResultActivity.PayResultContent content, boolean closeHost) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra("pay_result", content);
        activity.startActivity(intent);
        if (closeHost) {
            activity.finish();
        }
    }
}
