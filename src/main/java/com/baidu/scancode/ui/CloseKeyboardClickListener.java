/*
 * On click, sets the pay data cache's home flag with setmPpHome(true), hides the soft keyboard,
 * and finishes the activity returned by getActivity(); the keyboard is hidden before that activity
 * finishes.
 */
package com.baidu.scancode.ui;

import android.view.View;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.wallet.core.utils.GlobalUtils;

class CloseKeyboardClickListener
    implements android.view.View.OnClickListener
{

    CloseKeyboardClickListener(ShowCodeActivity showcodeactivity)
    {
        super();
        activity = showcodeactivity;
    }

    public void onClick(View view)
    {
        PayDataCache.getInstance().setmPpHome(true);
        GlobalUtils.hideKeyboard(activity.getActivity());
        activity.getActivity().finish();
    }

    final ShowCodeActivity activity;
}
