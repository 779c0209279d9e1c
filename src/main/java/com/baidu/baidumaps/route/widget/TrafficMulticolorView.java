/*
 * Draws a horizontal bar split into colored segments. setTraffic turns segment lengths and status
 * codes into cumulative end fractions with matching colors. onDraw paints each segment from the
 * previous end to its own, scaled by the view's width.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.entity.pb.Mrtl;

/**
 * 去家或公司的路况条：按各段长度分配宽度，颜色表示拥堵程度。
 */
public class TrafficMulticolorView extends View {
    /** 路况状态0未知、1畅通、2缓行、3拥堵、4严重拥堵对应的颜色 */
    static final int[] STATUS_COLORS = {0xFFBBBBBB, 0xFF31C26D, 0xFFF7C52C, 0xFFE8432E, 0xFF9E1B16};

    private final Paint paint = new Paint();
    /**
     * Parallel arrays of equal length. The ends rise toward 1, and both arrays start empty, so
     * nothing is drawn until traffic is set.
     */
    private float[] ends = new float[0];
    private int[] colors = new int[0];

    public TrafficMulticolorView(Context context) {
        this(context, null);
    }

    public TrafficMulticolorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 各段在整条路上的终点比例与颜色；段长之和不足distance时，余下部分按未知路况画。
     */
    public void setTraffic(int distance, Mrtl.Content.Traffic traffic) {
        // Uses the shorter of the two lists so getLength and getStatus never run past either one;
        // null traffic gives zero segments and an empty bar.
        int count = traffic == null ? 0 : Math.min(traffic.getLengthCount(), traffic.getStatusCount());
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += traffic.getLength(i);
        }
        // Example: distance 1000 with lengths 300 and 200 and statuses 1 and 3 gives sum 500 and
        // ends 0.3 and 0.5, plus an extra end of 1.0 in the unknown color. If the lengths add up
        // to more than distance, their sum becomes the total and the last end is 1.0.
        long total = Math.max(sum, distance);
        boolean rest = count > 0 && sum < total;
        ends = new float[count + (rest ? 1 : 0)];
        colors = new int[ends.length];
        long done = 0;
        for (int i = 0; i < count; i++) {
            done += traffic.getLength(i);
            ends[i] = (float) done / total;
            int status = traffic.getStatus(i);
            // A status outside 0 to 4 falls back to the unknown color at index 0.
            colors[i] = STATUS_COLORS[status >= 0 && status < STATUS_COLORS.length ? status : 0];
        }
        if (rest) {
            ends[count] = 1f;
            colors[count] = STATUS_COLORS[0];
        }
        invalidate();
    }

    public void updateTraffic(int distance, Mrtl.Content.Traffic traffic) {
        setTraffic(distance, traffic);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float start = 0;
        for (int i = 0; i < ends.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(start * width, 0, ends[i] * width, getHeight(), paint);
            start = ends[i];
        }
    }
}
