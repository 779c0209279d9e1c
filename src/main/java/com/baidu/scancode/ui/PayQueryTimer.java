package com.baidu.scancode.ui;

import android.os.CountDownTimer;

/** Asks the payment state again each interval while no answer is pending; the last ask follows the end. */
class PayQueryTimer extends CountDownTimer {
    final ScanCodePwdPayActivity activity;

    PayQueryTimer(ScanCodePwdPayActivity activity, long total, long interval) {
        super(total, interval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.timeoutMillis = millisUntilFinished;
        if (!activity.isPaying) {
            activity.isPaying = true;
            activity.queryBean.execBean();
        }
    }

    @Override
    public void onFinish() {
        activity.timeoutMillis = 0L;
        activity.isPaying = true;
        activity.queryBean.execBean();
    }
}
