/*
 * Draws a sine line across the view, a third of its height high, advancing 0.3 radians every 50 ms
 * while running; end flattens it to a straight line at mid height.
 */
package com.baidu.navisdk.ui.voice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving wave shown while a word is being recorded.
 */
public class VoiceWaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mRunning;
    private float mPhase;

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x33, 0x85, 0xFF));
        mPaint.setStrokeWidth(3);
    }

    public void start() {
        mRunning = true;
        invalidate();
    }

    public void end() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        float amp = mRunning ? getHeight() / 3f : 0;
        float lastY = mid;
        // One segment per pixel from the previous point; x/12 makes one wave about 75 pixels wide.
        for (int x = 1; x < w; x++) {
            float y = mid + (float) (amp * Math.sin(x / 12.0 + mPhase));
            canvas.drawLine(x - 1, lastY, x, y, mPaint);
            lastY = y;
        }
        // The redraw is only rescheduled while running, so end stops the animation after one last
        // flat frame.
        if (mRunning) {
            mPhase += 0.3f;
            postInvalidateDelayed(50);
        }
    }
}
