/*
 * Draws a ring of coloured arcs and, when the total is positive, a distance label in its centre.
 * setData and setStartAngle only store values; onDraw does all the layout on each pass. The ring
 * is the largest centred square that fits the view, with the stroke inset by half its width so the
 * outer edge stays inside. For example, in a 300×200 view the size is 200 and the stroke about
 * 33.3. The oval then runs from about 66.7 to 233.3 across and from 16.7 to 183.3 down.
 */
package com.baidu.baidumaps.track.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring of slices drawn clockwise from the start angle, each slice a colour and a sweep in
 * degrees; with a total above zero, the total distance in km is written in the middle.
 */
public class PieChartView extends View {

    public static class PieSlice {
        final int color;
        final float degrees;

        public PieSlice(int color, float degrees) {
            this.color = color;
            this.degrees = degrees;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The list passed to setData is kept as is, so later changes to it show on the next draw.
     */
    private List<PieSlice> slices = new ArrayList<PieSlice>();
    private int startAngle;
    private double total;

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
    }

    /**
     * Takes effect on the next draw, as no invalidate is done here.
     */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setData(List<PieSlice> slices, double total) {
        this.slices = slices == null ? new ArrayList<PieSlice>() : slices;
        this.total = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 6;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        // Sweeps add up from the start angle and are not scaled. Slices totalling more than 360
        // degrees overlap, and fewer leave a gap.
        float angle = startAngle;
        for (PieSlice slice : slices) {
            paint.setColor(slice.color);
            canvas.drawArc(oval, angle, slice.degrees, false, paint);
            angle += slice.degrees;
        }
        if (total > 0) {
            textPaint.setTextSize(size / 8);
            // A double prints as Java formats it, so 12.5 shows as "12.5km" and 3 as "3.0km". The
            // baseline is moved down by size/24 so the text sits near the middle.
            canvas.drawText(total + "km", getWidth() / 2f, getHeight() / 2f + size / 24, textPaint);
        }
    }
}
