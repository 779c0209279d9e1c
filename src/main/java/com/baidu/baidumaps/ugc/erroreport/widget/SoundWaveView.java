/*
 * Draws a live volume trace: a one-pixel horizontal line across the view's vertical centre, plus
 * one vertical bar per recorded sample, mirrored above and below that line. onSizeChanged stores
 * the width and the centre. addVolume clamps each sample and scales it against the current centre
 * into a half-height. onDraw walks the stored heights so the newest sample sits nearest the right
 * edge and older ones step left until they cross the left margin. addVolume does not invalidate,
 * so the caller must trigger the redraw; clearWave empties the list and redraws.
 */
package com.baidu.baidumaps.ugc.erroreport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.pad.R;

import java.util.ArrayList;
import java.util.List;

public class SoundWaveView extends View {

    private static final int MAX_VOW = 90;
    private static final int WAVE_STEP = 6;
    private static final int WAVE_STROKE = 3;
    private static final int WAVE_LEFT_GAP = 80;

    protected int centerY;
    protected int width;
    protected Context context;
    protected Paint paint;

    private List<Integer> waveHeights;

    public SoundWaveView(Context context) {
        super(context);
        initView(context);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize(w, h);
    }

    private void initView(Context context) {
        this.context = context;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(
                R.color.voice_error_report_wave));
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);

        waveHeights = new ArrayList<Integer>();
    }

    private void updateSize(int w, int h) {
        this.width = w;
        this.centerY = h / 2;
    }

    /**
     * Clamps to MAX_VOW before scaling so a bar never exceeds the view's half-height; samples
     * added before the first size change scale against a centre of 0 and stay at height 0.
     */
    public void addVolume(int volume) {
        if (volume > MAX_VOW) {
            volume = MAX_VOW;
        }
        waveHeights.add(dbToHeight(volume));
    }

    public void clearWave() {
        waveHeights.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawBaseline(canvas);
        drawWaves(canvas, paint);
    }

    private void drawWaves(Canvas canvas, Paint paint) {
        this.paint.setStrokeWidth(WAVE_STROKE);
        int index = waveHeights.size();
        for (Integer height : waveHeights) {
            // The first (oldest) entry gets the largest offset; with width 400 and three samples,
            // x runs 308, 314, 320, so the newest lands WAVE_LEFT_GAP from the right edge.
            int x = width - WAVE_LEFT_GAP - (index - 1) * WAVE_STEP;
            index--;
            if (x < WAVE_LEFT_GAP) {
                continue;
            }
            int tY = centerY + height.intValue();
            int bY = centerY - height.intValue();
            canvas.drawLine(x, tY, x, bY, paint);
        }
    }

    private void drawBaseline(Canvas canvas) {
        paint.setStrokeWidth(1);
        canvas.drawLine(0, centerY, width, centerY, paint);
    }

    private int dbToHeight(int db) {
        // With centerY 100, a volume of 45 gives 45 * 100 / 90 = 50 pixels above and below the
        // centre.
        return db * centerY / MAX_VOW;
    }

}
