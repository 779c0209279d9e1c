/*
 * Tracks whether the account field has text, setting phoneFilled and enabling the next button only
 * when amountFilled is also set. The same clearIcon view switches drawable, showing delete while
 * the focused field has text and the contacts icon once the field is emptied. clearIconShown is
 * shared with the focus listener, so both must keep it in step with the drawable.
 */
package com.baidu.transfer;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

class AccountPhoneWatcher implements TextWatcher {
    
    final TransferAccountActivity activity;
    
    AccountPhoneWatcher(TransferAccountActivity activity) {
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
        if (!TextUtils.isEmpty(activity.accountInput.getText().toString())) {
            activity.phoneFilled = true;
            // Only the flag and drawable change on this path; visibility is not changed here.
            if (!activity.clearIconShown && activity.accountInput.isFocused()) {
                activity.clearIconShown = true;

                activity.clearIcon.setImageDrawable(ResUtils.getDrawable(activity.mAct,"wallet_base_delete"));
            } else if (!activity.accountInput.isFocused()) {
                // Text that arrives while the field is unfocused keeps the icon hidden.
                activity.clearIcon.setVisibility(View.GONE);
            }
        } else {
            if (activity.clearIconShown) {
                activity.clearIconShown = false;
                // Restores the contacts drawable once the field has been cleared.
                activity.clearIcon.setImageDrawable(ResUtils.getDrawable(activity.mAct,"wallet_base_contacts_icon"));
            }
            activity.phoneFilled = false;
        }
        activity.nextButton.setEnabled(activity.amountFilled & activity.phoneFilled);
    }

}
