/*
 * Draws an animation of expanding filled circles onto a view's canvas, centred in the rectangle
 * given by setBounds. The owning view calls drawRipple from its draw pass. startRefresh and
 * stopRefresh switch between a looping 2000 ms cycle and a 1000 ms finish phase, and both
 * re-invalidate the view every frame. Outside those phases, setTriggerPercentage draws a single
 * circle whose radius follows a progress value. All timing uses AnimationUtils animation time,
 * stored in startTime and finishTime.
 */
package com.baidu.baidumaps.track.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

final class TrackRippleAnimator {

    private final static Interpolator interpolator = RippleInterpolator.getInstance();

    /**
     * Background and circle colours, used in this order through each cycle.
     */
    private int colorOne, colorTwo, colorThree, colorFour;

    private View view;

    private boolean refreshing;

    private float triggerProgress;

    /**
     * startTime anchors the 2000 ms cycle; finishTime anchors the 1000 ms finish phase and is zero
     * when no finish is running.
     */
    private long startTime, finishTime;

    private final Paint paint = new Paint();

    private final RectF layerRect = new RectF();

    private Rect bounds = new Rect();

    public TrackRippleAnimator(View paramView) {
        this.view = paramView;
        this.colorOne = 0xB3000000;
        this.colorTwo = 0x80000000;
        this.colorThree = 0x4D000000;
        this.colorFour = 0x1A000000;
    }

    /**
     * Expects a fraction: 1 gives a circle radius of half the bounds width, and values outside (0,
     * 1] draw nothing while idle.
     */
    void setTriggerPercentage(float percent) {
        triggerProgress = percent;
        startTime = 0L;
        ViewCompat.postInvalidateOnAnimation(this.view);
    }

    /**
     * A repeated call while already refreshing does not restart the cycle.
     */
    void startRefresh() {
        if (!this.refreshing) {
            this.triggerProgress = 0.0f;
            this.startTime = AnimationUtils.currentAnimationTimeMillis();
            this.refreshing = true;
            this.view.postInvalidate();
        }
    }

    /**
     * Does not stop drawing at once: a non-zero finishTime keeps drawRipple animating for another
     * 1000 ms.
     */
    void stopRefresh() {
        if (this.refreshing) {
            this.triggerProgress = 0.0f;
            this.finishTime = AnimationUtils.currentAnimationTimeMillis();
            this.refreshing = false;
            this.view.postInvalidate();
        }
    }

    void drawRipple(Canvas canvas) {
        int positionx, positiony;
        int width = this.bounds.width();
        int height = this.bounds.height();

        positionx = width / 2;
        positiony = height / 2;

        boolean drawTriggerWhileFinishing = false;
        int saveCount = canvas.save();
        canvas.clipRect(this.bounds);

        // Worked timing: 2600 ms after the start gives timeTemp 600, startTemp 1 and progress 30,
        // on a scale of 0 to under 100.
        if (refreshing || finishTime > 0L) {
            long current = AnimationUtils.currentAnimationTimeMillis();
            long timeTemp = (current - startTime) % 2000;
            long startTemp = (current - startTime) / 2000;
            float progress = timeTemp / 20f;
            if (!refreshing) {
                // Once the finish phase has lasted 1000 ms, it ends: finishTime is cleared and the
                // canvas is restored before the early return, so the save count stays balanced.
                if ((current - finishTime) >= 1000) {
                    finishTime = 0L;
                    canvas.restoreToCount(saveCount);
                    return;
                }
                long finishTemp = (current - finishTime) % 1000;
                // Elapsed finish time as a fraction; for example, 400 ms gives 0.4.
                float finishProgress = finishTemp / 10f / 100f;
                int radius2 = (width / 2);
                float radius3 = radius2 * interpolator.getInterpolation(finishProgress);
                layerRect.set(positionx - radius3, 0, positionx + radius3, height);
                // Later drawing goes into an offscreen layer bounded by a full-height band centred
                // horizontally. The band's half-width is half the bounds width scaled by the
                // interpolator, and the layer is composited with alpha 0.
                canvas.saveLayerAlpha(layerRect, 0, 0);
                drawTriggerWhileFinishing = true;
            }
            // draw canvas default color
            if (startTemp == 0) {
                // The whole first cycle keeps colorOne as the background; later cycles change it
                // by quarter, so progress 30 uses colorOne and progress 60 uses colorTwo.
                canvas.drawColor(colorOne);
            } else if (progress >= 0.0F && progress < 25) {
                canvas.drawColor(colorFour);
            } else if (progress >= 25 && progress < 50) {
                canvas.drawColor(colorOne);
            } else if (progress >= 50 && progress < 75) {
                canvas.drawColor(colorTwo);
            } else {
                canvas.drawColor(colorThree);
            }
            // colorOne
            if (progress >= 0.0F && progress <= 25) {
                // Each circle's scale grows from 0 to 1 over 50 progress units (1000 ms). This
                // first one starts half grown: it is 0.5 at progress 0 and reaches 1 at 25.
                float tempProgress = (25 + progress) * 2 / 100f;
                drawRing(canvas, positionx, positiony, colorOne, tempProgress);
            }
            // colorTwo
            if (progress >= 0.0F && progress <= 50) {
                float tempProgress = 2 * progress / 100f;
                drawRing(canvas, positionx, positiony, colorTwo, tempProgress);
            }
            // colorThree
            if (progress >= 25 && progress <= 75) {
                // At progress 30, this circle is at 0.1 while the colorTwo circle is at 0.6.
                float tempProgress = (progress - 25) * 2 / 100f;
                drawRing(canvas, positionx, positiony, colorThree, tempProgress);
            }
            // colorFour
            if (progress >= 50 && progress <= 100) {
                float tempProgress = (progress - 50) * 2 / 100f;
                drawRing(canvas, positionx, positiony, colorFour, tempProgress);
            }
            // colorOne
            if (progress >= 75 && progress <= 100) {
                float tempProgress = (progress - 75) * 2 / 100f;
                drawRing(canvas, positionx, positiony, colorOne, tempProgress);
            }
            // draw trigger circle
            if (triggerProgress > 0.0F && drawTriggerWhileFinishing) {
                // Drops the layer and clip, then saves and clips again, so the trigger circle is
                // drawn straight onto the canvas rather than into the alpha-0 layer.
                canvas.restoreToCount(saveCount);
                saveCount = canvas.save();
                canvas.clipRect(this.bounds);
                drawTriggerCircle(canvas, positionx, positiony);
            }
            // Schedules the next frame, which keeps the animation running while refreshing or
            // finishing.
            ViewCompat.postInvalidateOnAnimation(this.view);
        } else if (this.triggerProgress > 0.0F && this.triggerProgress <= 1.0) {
            drawTriggerCircle(canvas, positionx, positiony);
        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * The parameters receive the centre point. The radius is the centre x times triggerProgress,
     * so a width of 200 and a progress of 0.5 give radius 50.
     */
    private void drawTriggerCircle(Canvas canvas, int width, int height) {
        this.paint.setColor(this.colorOne);
        canvas.drawCircle(width, height, width * this.triggerProgress, this.paint);
    }

    /**
     * The circle is drawn with radius posx and then scaled about the centre by the interpolated
     * progress, so its final radius is half the width times that value.
     */
    private void drawRing(Canvas canvas, float posx, float posy, int color, float progress) {
        this.paint.setColor(color);
        canvas.save();
        canvas.translate(posx, posy);
        float radius = interpolator.getInterpolation(progress);
        canvas.scale(radius, radius);
        canvas.drawCircle(0f, 0f, posx, paint);
        canvas.restore();
    }

    /**
     * Must be set before drawing: the default empty rect has zero width, so every circle gets
     * radius 0 at the origin.
     */
    void setBounds(int left, int top, int right, int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }
}
