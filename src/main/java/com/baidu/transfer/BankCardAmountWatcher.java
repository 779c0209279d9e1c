/*
 * Caps the bank-card transfer amount at two decimals and reports every other change to the
 * activity as an old/new pair, with lastAmount holding the previous text. While amountUpdating is
 * set, no report is made but lastAmount is still recorded.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextWatcher;

class BankCardAmountWatcher implements TextWatcher {
    
    final TransferBankCardActivity activity;
    
    BankCardAmountWatcher(TransferBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        int index = s.toString().indexOf(".");
        String afterdot = (index != -1 ? s.toString().substring(index + 1) : "");
        if (afterdot.length() > 2) {
            activity.amountInput.setText(s.toString().substring(0, index + 3));
            activity.amountInput.setSelection(activity.amountInput.getText().toString().length());
            // setText runs this method again with the trimmed text, and that nested pass reports
            // it and updates lastAmount, so the untrimmed pass stops here.
            return;
        }
        
        if (!activity.amountUpdating) {
            activity.onAmountChanged(activity.lastAmount, s.toString());
        }
        activity.lastAmount = s.toString();
    }

}
