/*
 * Dismisses the dialog with id 201 and then calls openTransferAccount, so the dialog is gone
 * before that call starts.
 */
package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class HomeCancelClickListener implements View.OnClickListener {
    
    final TransferHomePageActivity activity;
    
    HomeCancelClickListener(TransferHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.mAct,201);
        activity.openTransferAccount();
    }

}
