/*
 * Keeps the transfer-to-account amount field at no more than two decimal places and updates shared
 * form state: it sets the activity's amountFilled flag and enables the next button only while both
 * amountFilled and phoneFilled are true, the latter being set by the phone watcher.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class AccountAmountWatcher implements TextWatcher {
    
    final TransferAccountActivity activity;
    
    AccountAmountWatcher(TransferAccountActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        String amount = activity.amountInput.getText().toString();
        int index = s.toString().indexOf(".");
        String afterdot = (index != -1 ? s.toString().substring(index + 1) : "");
        // For "12.345", index is 2 and afterdot is "345", so the text is cut to substring(0, 5),
        // which is "12.34".
        if (afterdot.length() > 2) {
            activity.amountInput.setText(s.toString().substring(0, index + 3));
            // Puts the cursor after the trimmed text.
            activity.amountInput.setSelection(activity.amountInput.getText().toString().length());
        }
        if (!TextUtils.isEmpty(activity.amountInput.getText().toString()))
            activity.amountFilled = true;
        else
            activity.amountFilled = false;
        activity.nextButton.setEnabled(activity.amountFilled & activity.phoneFilled);
    }

}
