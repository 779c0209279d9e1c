/*
 * Keeps the home page's controls in step with the payee account field. After each edit it enables
 * the next button only for non-empty text. It collapses an open history list, and shows the clear
 * button only while the field has text.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

/**
 * 收款人输入框添加的Text变化监听
 */
class AccountInputWatcher implements TextWatcher {
    final TransferHomePageActivity activity;

    AccountInputWatcher(TransferHomePageActivity homePageActivity) {
        activity = homePageActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            activity.nextButton.setEnabled(true);
        } else {
            activity.nextButton.setEnabled(false);
        }
        // 输入框有输入时，下面的历史纪录隐藏
        if (activity.historyList != null && activity.historyList.getVisibility() == View.VISIBLE) {
            // Typing closes the history dropdown, so the arrow goes back to its collapsed icon to
            // match the hidden list.
            activity.historyList.setVisibility(View.GONE);
            activity.arrowButton.setImageResource(ResUtils.drawable(activity.mAct, "wallet_base_arrow"));
        }
        // 清除按钮控制
        if (TextUtils.isEmpty(activity.accountInput.getText().toString())) {
            // The clear button reads the field itself rather than the editable passed in, so its
            // state follows the field's current text.
            activity.clearButton.setVisibility(View.GONE);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
