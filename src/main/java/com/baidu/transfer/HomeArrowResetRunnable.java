/*
 * When run, collapses the history list: it restores the arrow image and hides the list, reaching
 * the activity through the owning item click listener.
 */
package com.baidu.transfer;

import android.view.View;

import com.baidu.wallet.core.utils.ResUtils;

class HomeArrowResetRunnable implements Runnable {

    final PayeeHistoryItemClickListener host;

    HomeArrowResetRunnable(PayeeHistoryItemClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.activity.arrowButton.setImageResource(ResUtils.drawable(host.activity.mAct, "wallet_base_arrow"));
        host.activity.historyList.setVisibility(View.GONE);
    }

}
