/*
 * Refreshes the shown code automatically, then reposts itself on the activity's handler after
 * autoRefreshDelay, repeating until the callback is removed from that handler.
 */
package com.baidu.scancode.ui;

class AutoRefreshRunnable
    implements Runnable
{

    AutoRefreshRunnable(ShowCodeActivity showcodeactivity)
    {
        super();
        activity = showcodeactivity;
    }

    public void run()
    {
        ShowCodeActivity.refresh(activity, ShowCodeActivity.RefreshMode.AUTO_REFRESH);
        activity.handler.postDelayed(this, activity.autoRefreshDelay);
    }

    final ShowCodeActivity activity;
}
