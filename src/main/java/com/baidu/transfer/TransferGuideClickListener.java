/*
 * Opens the transfer guide in the wallet's web view page when clicked.
 */
package com.baidu.transfer;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.baidu.paysdk.ui.WebViewActivity;

class TransferGuideClickListener implements View.OnClickListener {
    final TransferAccountConfirmActivity activity;

    TransferGuideClickListener(TransferAccountConfirmActivity confirmActivity) {
        activity = confirmActivity;
    }

    @Override
    public void onClick(View view) {
        Log.d("xl", "click contacts!");
        Intent intent = new Intent(activity.mAct,
                WebViewActivity.class);
        // The page address is passed under the jump_url key.
        intent.putExtra("jump_url", "http://guide.example/content/mywallet/h5/trans_guide.html");
        activity.startActivity(intent);
    }
}
