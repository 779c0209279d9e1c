/*
 * Any touch on the view refreshes the show-code screen; returning true consumes the event, so the
 * view's own onTouchEvent does not run.
 */
package com.baidu.scancode.ui;

import android.view.MotionEvent;
import android.view.View;

class ShowCodeTouchListener
    implements android.view.View.OnTouchListener
{

    ShowCodeTouchListener(ShowCodeActivity showcodeactivity)
    {
        super();
        activity = showcodeactivity;
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        activity.refreshOnTouch();
        return true;
    }

    final ShowCodeActivity activity;
}
