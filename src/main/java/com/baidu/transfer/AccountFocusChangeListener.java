/*
 * Shows the clear icon with the delete drawable when the account field gains focus with text in
 * it, and hides it when focus leaves; clearIconShown, which the phone watcher also uses, keeps
 * either change from being repeated.
 */
package com.baidu.transfer;

import android.text.TextUtils;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

class AccountFocusChangeListener implements View.OnFocusChangeListener {
    final TransferAccountActivity activity;
    AccountFocusChangeListener(TransferAccountActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFocusChange(View v, boolean hasfocus) {
        if (!hasfocus && activity.clearIconShown) {
            activity.clearIconShown = false;
            activity.clearIcon.setVisibility(View.GONE);
        } else if (hasfocus && !TextUtils.isEmpty(activity.accountInput.getText()) && !activity.clearIconShown) {
            activity.clearIconShown = true;
            activity.clearIcon.setVisibility(View.VISIBLE);
            activity.clearIcon.setImageDrawable(ResUtils.getDrawable(activity.mAct,"wallet_base_delete"));
        }
    }

}
