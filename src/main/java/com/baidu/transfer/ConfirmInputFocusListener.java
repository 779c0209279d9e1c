/*
 * Sends focus back to the payee input on any focus change of its view, gained or lost, first
 * making the input focusable in touch mode so the request can take effect.
 */
package com.baidu.transfer;

import android.view.View;

/**
 * 让收款人输入框重新获得焦点
 */
class ConfirmInputFocusListener implements View.OnFocusChangeListener {
    final TransferConfirmActivity activity;

    ConfirmInputFocusListener(TransferConfirmActivity confirmActivity) {
        activity = confirmActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        activity.payeeInput.setFocusableInTouchMode(true);
        activity.payeeInput.requestFocusFromTouch();
    }
}
