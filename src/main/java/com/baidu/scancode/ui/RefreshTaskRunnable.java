/*
 * Refreshes the QR code and reposts itself after refreshDelay, which repeats the refresh until the
 * callback is removed from the handler.
 */
package com.baidu.scancode.ui;

class RefreshTaskRunnable
    implements Runnable
{

    RefreshTaskRunnable(ShowCodeActivity showcodeactivity)
    {
        super();
        activity = showcodeactivity;
    }

    public void run()
    {
        activity.refreshQrCode();
        activity.handler.postDelayed(this, activity.refreshDelay);
    }

    final ShowCodeActivity activity;
}
