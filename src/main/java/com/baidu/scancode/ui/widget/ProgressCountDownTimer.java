/*
 * Drives a ShapeProgressBar's countdown, turning the time left into a percentage of one minute; at
 * the end it zeroes the bar and then notifies the listener.
 */
package com.baidu.scancode.ui.widget;

import android.os.CountDownTimer;

class ProgressCountDownTimer extends CountDownTimer
{

    ProgressCountDownTimer(ShapeProgressBar shapeprogressbar, long l, long l1)
    {
        super(l, l1);
        bar = shapeprogressbar;
    }

    public void onFinish()
    {
        bar.setProgress(0);
        if(bar.finishListener != null)
            bar.finishListener.onFinished();
    }

    public void onTick(long l)
    {
        // The cast applies to l before integer division: 30000 ms gives 30 * 100 / 60 = 50.
        bar.setProgress((int)l / 1000 * 100 / 60);
    }

    final ShapeProgressBar bar;
}
