/*
 * When run, asks the presenter's activity to refresh as if the screen had been touched, the same
 * call ShowCodeTouchListener makes.
 */
package com.baidu.scancode.ui;

class DelayedTaskRunnable
    implements Runnable
{

    DelayedTaskRunnable(ShowCodePresenter showcodepresenter)
    {
        super();
        helper = showcodepresenter;
    }

    public void run()
    {
        helper.activity.refreshOnTouch();
    }

    final ShowCodePresenter helper;
}
