/*
 * Image button that draws a one-minute countdown ring. resetProgress fills the ring to 100 and
 * starts a timer that lowers progress each second. When the timer ends, the finish listener is
 * called. onDraw paints the remaining part in the progress color and the elapsed part in the round
 * color, both starting at the top.
 */
package com.baidu.scancode.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.baidu.wallet.core.utils.ResUtils;

public class ShapeProgressBar extends ImageButton
{

    public ShapeProgressBar(Context context)
    {
        this(context, null);
    }

    public ShapeProgressBar(Context context, AttributeSet attributeset)
    {
        this(context, attributeset, 0);
    }

    public ShapeProgressBar(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        paint = new Paint();
        roundColor = ResUtils.getColor(context, "wallet_scancode_widget_shapeprogressbar_roudcolor");
        progressColor = ResUtils.getColor(context, "wallet_scancode_widget_shapeprogressbar_roudprogresscolor");
        strokeWidth = 0.0F;
        arcBounds = new RectF();
    }

    private void startTimer()
    {
        // Cancelling the old timer first keeps only one countdown setting progress when
        // resetProgress is called repeatedly.
        if(timer != null)
        {
            timer.cancel();
            timer = null;
        }
        timer = new ProgressCountDownTimer(this, 60000L, 1000L);
        timer.start();
    }

    public void setFinishListener(ProgressFinishedListener progressfinishedlistener)
    {
        finishListener = progressfinishedlistener;
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The ring is sized from the width only. With width 100 and stroke 10, i is 50 and j is
        // 45, so the bounds run from 5 to 95 and the stroke stays inside the view.
        int i = getWidth() / 2;
        int j = (int)(i - strokeWidth / 2.0F);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(roundColor);
        paint.setAntiAlias(true);
        arcBounds.set(i - j, i - j, i + j, i + j);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        // Both arcs start at the top (270 degrees). At progress 75, the round-color arc sweeps -90
        // counter-clockwise and the progress arc sweeps 270 clockwise, together making a full
        // circle.
        canvas.drawArc(arcBounds, 270F, ((100 - progress) * -360) / 100, false, paint);
        paint.setColor(progressColor);
        canvas.drawArc(arcBounds, 270F, (360 * progress) / 100, false, paint);
    }

    public synchronized void resetProgress()
    {
        progress = 100;
        postInvalidate();
        startTimer();
    }

    public void setStrokeWidth(float f)
    {
        strokeWidth = f;
    }

    synchronized void setProgress(int i)
    {
        // Negative values throw and values above 100 are clamped, keeping progress within 0 to
        // 100.
        if(i < 0)
            throw new IllegalArgumentException("progress not less than 0");
        int j = i;
        if(i > 100)
            j = 100;
        if(j <= 100)
        {
            progress = j;
            postInvalidate();
        }
    }

    private Paint paint;
    private int roundColor;
    private int progressColor;
    private float strokeWidth;
    private RectF arcBounds;
    private int progress;
    ProgressFinishedListener finishListener;
    private CountDownTimer timer;

    public interface ProgressFinishedListener
    {

        public abstract void onFinished();
    }

}
