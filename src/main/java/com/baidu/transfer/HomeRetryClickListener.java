/*
 * Dismisses the dialog with id 202 and then calls openTransferAccount, the same path the cancel
 * listener takes for dialog 201.
 */
package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class HomeRetryClickListener implements View.OnClickListener {
    
    final TransferHomePageActivity activity;
    
    HomeRetryClickListener(TransferHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.mAct,202);
        activity.openTransferAccount();
    }

}
