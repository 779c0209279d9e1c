/*
 * Custom view that draws a calibration dial: a ring of 72 dots at 5-degree steps around a fixed
 * center, each lit or dark according to finishedMarks, plus an arrow bitmap rotated to
 * currentRadian and a large dot on the ring at that same angle. Sizes and center are computed once
 * in init from dp values and screen size. Callers change the public currentRadian and
 * finishedMarks fields, and this class never calls invalidate itself, so the caller must request a
 * redraw after changing them.
 */
package com.baidu.baidumaps.setting.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.common.util.DensityUtils;

import java.util.BitSet;

public class CalibrationView extends View {
    /**
    * 代表的是大圆的半径
    */
    private float radius;

    /**
    * 圆的x坐标
    */
    private int centerX;
    /**
    * 圆的y坐标
    */
    private int centerY;

    /**
    * 外面的大的有空心的点的半径
    */
    private float majorDotOuterRadius;

    /**
    * 大点内部实心圆的半径
    */
    private float majorDotInnerRadius;

    /**
    * 中间的有空心的点的半径
    */
    private float mediumDotRadius;

    /**
    * 小点的半径
    */
    private float minorDotRadius;

    /**
    * 方向盘的图片
    */
    private Bitmap arrowBitmap;

    /**
     * 当前的角度（弧度），x轴正方向为0，-1表示未设置
     */
    public float currentRadian = -1;

    /**
     * 已完成校准的方向，0到360 每隔5度存一个
     */
    public final BitSet finishedMarks = new BitSet(73); // 360 / 5  + 1

    /**
     * 画刻度的paint
     */
    private Paint scalePaint = new Paint();

    /**
     * 抗锯齿的画笔
     */
    private Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 当前方向的对应的矩阵
     */
    private Matrix arrowMatrix = new Matrix();

    /**
     * 实心坐标的paint
     */
    private Paint movingBallPaint = new Paint();

    /**
     * The one- and two-argument constructors delegate here, so init runs once per instance
     * whichever constructor is used.
     */
    public CalibrationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CalibrationView(Context context) {
        this(context, null);
    }

    public CalibrationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setClickable(true);
        // 设置半径
        radius = DensityUtils.dip2px(137, getContext());
        // 计算相关圆的坐标，取屏幕宽高中较小的一个
        int width = DensityUtils.getScreenWidth(getContext());
        // The center uses screen size, not the view's measured size: on a 1280x800 screen width
        // becomes 800 and centerX 400.
        int height = DensityUtils.getScreenHeight(getContext());
        if (width >= height) {
            width = height;
        }
        centerX = width / 2;
        // centerY puts the ring's topmost dot 50dp below the view's top edge, since that dot sits
        // at centerY minus radius.
        centerY = (int) radius + DensityUtils.dip2px(50, getContext());
        // 设置小点的半径
        minorDotRadius = DensityUtils.dip2px(2, getContext());
        // Outer, inner, medium and minor radii give the three dot styles drawn in onDraw.
        majorDotOuterRadius = DensityUtils.dip2px(6, getContext());
        majorDotInnerRadius = DensityUtils.dip2px(3, getContext());
        mediumDotRadius = DensityUtils.dip2px(4, getContext());
        // 设置当前方向盘的图片
        arrowBitmap = ((BitmapDrawable) getResources()
            .getDrawable(R.drawable.calibration_arrow)).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 背景
        canvas.drawColor(getResources().getColor(R.color.calibration_view_bg));
        scalePaint.setAntiAlias(true);

        // 当前角度，未设置时为0
        float currentAnimationRadian;
        // -1 marks an unset angle, in which case the arrow and moving dot are drawn at 0 radians,
        // the positive x direction.
        if (currentRadian == -1) {
            currentAnimationRadian = 0F;
        } else {
            currentAnimationRadian = currentRadian;
        }

        // 画刻度小球，finishedMarks 记录每个小球是否已点亮
        for (int i = 0; i < 360; i = i + 5) {
            // Screen y grows downward, so increasing i runs clockwise: i = 90 is straight below
            // the center.
            double circleX = centerX + radius * Math.cos(Math.toRadians(i));
            double circleY = centerY + radius * Math.sin(Math.toRadians(i));

            // Each 5-degree step maps to one bit: i = 355 reads bit 71, so bit 72 of the 73-bit
            // set is never read here.
            scalePaint.setColor(finishedMarks.get(i / 5) ? getResources().getColor(R.color.calibration_ball_light)
                    : getResources().getColor(R.color.calibration_ball_dark));

            // Multiples of 90 (0, 90, 180, 270) must be tested before multiples of 45, because
            // they are also multiples of 45; 45, 135, 225 and 315 get the medium hollow dot, all
            // others the small filled dot.
            if (i % 90 == 0) {
                // 画大的圆圈
                scalePaint.setStyle(Paint.Style.STROKE);
                // scalePaint is shared across dots, so style and stroke width are set again before
                // every draw.
                scalePaint.setStrokeWidth(DensityUtils.dip2px(2, getContext()));
                canvas.drawCircle((float) circleX, (float) circleY, majorDotOuterRadius, scalePaint);
                scalePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle((float) circleX, (float) circleY, majorDotInnerRadius, scalePaint);
            } else if (i % 45 == 0) {
                scalePaint.setStyle(Paint.Style.STROKE);
                scalePaint.setStrokeWidth(DensityUtils.dip2px(2, getContext()));
                canvas.drawCircle((float) circleX, (float) circleY, mediumDotRadius, scalePaint);
            } else {
                scalePaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle((float) circleX, (float) circleY, minorDotRadius, scalePaint);
            }
        }

        // 画方向盘
        arrowPaint.setDither(true);
        arrowPaint.setFilterBitmap(true);
        arrowMatrix.reset();
        // The three post operations apply in order: move the bitmap's center to the origin, rotate
        // about it, then move it to the dial center. The +90 degrees turns the bitmap a quarter
        // turn clockwise beyond the raw angle.
        arrowMatrix.postTranslate(-arrowBitmap.getWidth() / 2, -arrowBitmap.getHeight() / 2);
        arrowMatrix.postRotate((float) Math.toDegrees(currentAnimationRadian) + 90);
        arrowMatrix.postTranslate(centerX, centerY);
        canvas.drawBitmap(arrowBitmap, arrowMatrix, arrowPaint);

        // 移动中的点，实心点  x,y 是当前需要画的点的位置
        movingBallPaint.setAntiAlias(true);
        movingBallPaint.setColor(getResources().getColor(R.color.calibration_move_ball));
        movingBallPaint.setStyle(Paint.Style.FILL); // 设置实心
        // currentAnimationRadian is already in radians, unlike the loop above, which converts
        // degrees first.
        double x = centerX + radius * Math.cos(currentAnimationRadian);
        double y = centerY + radius * Math.sin(currentAnimationRadian);
        // The moving dot has a 10dp radius, larger than any ring dot, so it covers the ring dot at
        // the same angle.
        canvas.drawCircle((float) x, (float) y, DensityUtils.dip2px(10, getContext()), movingBallPaint);
    }
}
