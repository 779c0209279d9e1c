/*
 * Click listener that hands submission to the account confirm activity's submit method, with no
 * checks of its own.
 */
package com.baidu.transfer;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final TransferAccountConfirmActivity activity;

    SubmitClickListener(TransferAccountConfirmActivity confirmActivity) {
        activity = confirmActivity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
