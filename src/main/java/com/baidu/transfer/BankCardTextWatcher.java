/*
 * Tracks edits to the bank card number field on the bank card page. It shows the clear button
 * while the field is focused and non-empty. It passes each old and new number to the activity
 * unless the activity has set skipTextChange.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * 只监听银行卡号输入框的变化
 */
class BankCardTextWatcher implements TextWatcher {
    final TransferBankCardActivity activity;

    BankCardTextWatcher(TransferBankCardActivity bankCardActivity) {
        activity = bankCardActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Visibility only changes while the field has focus; edits made while it is unfocused
        // leave the clear button as it was.
        if (activity.cardNumberInput.isFocused()) {
            if (TextUtils.isEmpty(activity.cardNumberInput.getText().toString())) {
                activity.cardNumberClearButton.setVisibility(View.GONE);
            } else {
                activity.cardNumberClearButton.setVisibility(View.VISIBLE);
            }
        }

        // skipTextChange lets the activity change the text without running onCardNumberChanged.
        if (!activity.skipTextChange) {
            activity.onCardNumberChanged(activity.lastCardNumber, s.toString());
        }
        // Updated on every call, skipped or not, so the next change is compared with the latest
        // text rather than an older one.
        activity.lastCardNumber = s.toString();
    }
}
