/*
 * Shows the card-number clear icon only while the card field is focused and not empty; losing
 * focus always hides it.
 */
package com.baidu.transfer;

import android.text.TextUtils;
import android.view.View;

class BankCardFocusListener implements View.OnFocusChangeListener {
    
    final TransferBankCardActivity activity;
    
    BankCardFocusListener(TransferBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasfocus) {
        if (hasfocus) {
            // Focusing an empty field hides the icon, since there is nothing to clear.
            if (TextUtils.isEmpty(activity.cardNumberInput.getText().toString()))
                activity.clearIcon.setVisibility(View.GONE);
            else {
                activity.clearIcon.setVisibility(View.VISIBLE);
            }
        }                               
        else
            activity.clearIcon.setVisibility(View.GONE);
    }

}
