/*
 * Collapses the history list, if one exists, and resets the arrow image before calling
 * pickContact.
 */
package com.baidu.transfer;

import android.util.Log;
import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

class HomeContactsClickListener implements View.OnClickListener {
    
    final TransferHomePageActivity activity;
    
    HomeContactsClickListener(TransferHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Log.d("xl", "click contacts!");
        // historyList may still be null, and in that case the reset is skipped.
        if (activity.historyList != null) {
            activity.historyList.setVisibility(View.GONE);
            activity.arrowButton.setImageResource(ResUtils.drawable(activity.mAct,"wallet_base_arrow"));
        }
        activity.pickContact();            
    }

}
