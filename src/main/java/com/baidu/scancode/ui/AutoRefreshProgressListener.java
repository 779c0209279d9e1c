/*
 * When the countdown ring of a ShapeProgressBar runs out, this triggers an automatic refresh of
 * the shown code through ShowCodeActivity's static refresh helper.
 */
package com.baidu.scancode.ui;

import com.baidu.scancode.ui.widget.ShapeProgressBar;

class AutoRefreshProgressListener
    implements ShapeProgressBar.ProgressFinishedListener
{

    AutoRefreshProgressListener(ShowCodeActivity showcodeactivity)
    {
        super();
        activity = showcodeactivity;
    }

    public void onFinished()
    {
        ShowCodeActivity.refresh(activity, ShowCodeActivity.RefreshMode.AUTO_REFRESH);
    }

    final ShowCodeActivity activity;
}
