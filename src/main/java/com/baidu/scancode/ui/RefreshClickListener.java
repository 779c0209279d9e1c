/*
 * Retry button handler that dismisses dialog 3 of the show-code activity and then asks it to load
 * again through retryLoad.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.wallet.core.utils.GlobalUtils;

class RefreshClickListener
    implements android.view.View.OnClickListener
{

    RefreshClickListener(ShowCodeActivity showcodeactivity)
    {
        super();
        activity = showcodeactivity;
    }

    public void onClick(View view)
    {
        GlobalUtils.safeDismissDialog(activity.mAct, 3);
        activity.retryLoad();
    }

    final ShowCodeActivity activity;
}
