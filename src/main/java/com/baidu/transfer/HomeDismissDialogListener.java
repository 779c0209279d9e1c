/*
 * Only dismisses the dialog with id 203 through safeDismissDialog; unlike the cancel and retry
 * listeners, it does not call openTransferAccount.
 */
package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class HomeDismissDialogListener implements View.OnClickListener {

    final TransferHomePageActivity activity;
    
    HomeDismissDialogListener(TransferHomePageActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity.mAct,203);
    }

}
