/*
 * Draws a day-long chart of travel duration over time: four y-axis labels with dashed grid lines,
 * then a filled curve of one schedule's items with dashed markers and time labels below the
 * baseline. setConditionItem sets the item index, derives the y range, label width and sampling
 * interval from the WholedaySchedule, recomputes spacing and redraws. onDraw must draw the y axis
 * before the curve, because drawYAxis sets bottomY, which the curve uses for every point. The same
 * Paint is shared by all drawing helpers, and each helper resets the colour, style and path effect
 * it needs.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.route.search.ScheduleItem;
import com.baidu.baidumaps.route.search.WholedaySchedule;

import java.util.ArrayList;

public class RouteDayConditionView extends View {
	/**
	 * Vertical distance in pixels between adjacent y labels and grid lines.
	 */
	private static final int V_STEP = 40;
	private static final int Y_TEXT_PADDING = 24;
	private static final int X_TEXT_PADDING = 24;
	private static final int X_STEP = 64;
	private static final int X_DEFAULT_SCALE = 6;
	private static final int CURVE_X_PADDING = 32;

	private Context context;
	private ArrayList<String> yLabels = new ArrayList<String>();
	private int yLabelWidth;
	private int viewWidth;
	private double minCostTime;
	private int yStep;
	private int bottomY;
	private int columnSpacing;
	/**
	 * Time between consecutive schedule items in milliseconds, with a default of 1800000 when the
	 * schedule gives 0.
	 */
	private int intervalMillis;
	private int labelInterval;
	/**
	 * Pixels per duration unit: V_STEP divided by yStep. For example, a yStep of 10 gives 4 px per
	 * unit.
	 */
	private double pixelsPerUnit;
	private ArrayList<ScheduleItem> conditionItems;
	private Paint paint;
	private int itemIndex;

	public RouteDayConditionView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		paint = new Paint();
	}

	public RouteDayConditionView(final Context context) {
		this(context, null);
	}

	private void applyConditionItem(final WholedaySchedule routeWholeDayConditionItem) {
		minCostTime = routeWholeDayConditionItem.getMinDuration();
		double mMaxCostTime = routeWholeDayConditionItem.getMaxDuration();
		buildYLabels(minCostTime, mMaxCostTime);
		// Measured with the shared paint's current text size, which drawLabel sets to 24 once any
		// drawing has run.
		yLabelWidth = (int) paint.measureText(formatMinutes((int) (mMaxCostTime)));
		intervalMillis = routeWholeDayConditionItem.getInterval() !=0 ? routeWholeDayConditionItem.getInterval() : 1800000;
		conditionItems = routeWholeDayConditionItem.getItems(this.itemIndex);
		// For example, an interval of 1800000 ms is 30 minutes, giving 60 / 30 * 6 = 12, so time
		// labels appear every 12 items.
		labelInterval = 60 / ((intervalMillis / 1000) / 60) * X_DEFAULT_SCALE;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The height comes from the label count. For example, four labels give 4*40/20 + 4*40 + 68
		// + 12 = 248.
		setMeasuredDimension(widthMeasureSpec, computeMeasuredHeight());
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateLayoutMetrics(w, h);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		drawYAxis(canvas, paint);
		drawCostCurve(canvas, paint);
	}

	public void setConditionItem(final WholedaySchedule routeWholeDayConditionItem,final int index) {
		// Must be set before applyConditionItem, which selects the items by this index. The
		// metrics are recomputed afterwards because they depend on yStep, yLabelWidth and
		// intervalMillis.
		this.itemIndex = index;
		applyConditionItem(routeWholeDayConditionItem);
		updateLayoutMetrics(getWidth(), getHeight());
		invalidate();
	}

	private void updateLayoutMetrics(final int w, final int h) {
		viewWidth = w;
		final int mColumnWidth = computeLabelSpacing(viewWidth);
		columnSpacing = computeColumnSpacing(mColumnWidth);
		pixelsPerUnit = (double) V_STEP / (double) yStep;
	}

	private int computeMeasuredHeight() {
		return yLabels.size() * V_STEP / 20 + yLabels.size() * V_STEP + 68 + 12;
	}

	private int computeLabelSpacing(final int width) {
		// Space to the right of the label column, split into four. For example, a width of 1000
		// with a label width of 12 gives (1000 - 12 - 24 - 64) / 4 = 225.
		return (width - yLabelWidth - X_TEXT_PADDING - X_STEP) / 4;
	}

	private int computeColumnSpacing(final int width) {
		// Divides the label spacing by the item count it spans. For example, 21600000 / 1800000 =
		// 12, so 225 becomes 18 px per item.
		return width / (21600000 / intervalMillis);
	}

	private void buildYLabels(final double minCostTime, final double maxCostTime) {
		yStep = 1;
		yLabels.clear();
		int yAxisMax = (int) maxCostTime;

		int yAxisMin = (int) minCostTime;
		// For spans over 5, the minimum is floored to a multiple of 5 and the range is rounded up
		// to a multiple of 15. For example, min 23 and max 47 give a minimum of 20, a maximum of
		// 50 and a yStep of 10, so the labels come from 50, 40, 30 and 20. Otherwise yStep stays
		// 1.
		if ((maxCostTime -  minCostTime) > 5) {
			yAxisMin = ( ( (int) (minCostTime / 5) ) * 5  );
			yAxisMax = (int) maxCostTime+((15-((int) maxCostTime - yAxisMin)%15)) ;
			yStep = (yAxisMax - yAxisMin) / 3;
		}
		for (int i = 3; i > 0; i--) {
			yLabels.add(formatMinutes(yAxisMax));
			yAxisMax -= yStep;
		}
		yLabels.add(formatMinutes(yAxisMin));
	}

	private void drawYAxis(final Canvas canvas, final Paint paint) {
		int yTextCoord = Y_TEXT_PADDING;
		// Dash lines sit 10 px above their text baselines. With four labels, the text falls at 24,
		// 64, 104 and 144, the dashes at 14, 54, 94 and 134, and the solid baseline at 174.
		int yDashLineCoord = 14;
		for (final String yLabel : yLabels) {
			drawLabel(canvas, yLabel, 0, yTextCoord, paint);
			yTextCoord += V_STEP;
			drawDashLine(canvas, yLabelWidth + X_TEXT_PADDING, yDashLineCoord, viewWidth, yDashLineCoord, paint);
			yDashLineCoord += V_STEP;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(null);
		canvas.drawLine(yLabelWidth + X_TEXT_PADDING, yDashLineCoord, viewWidth, yDashLineCoord, paint);
		bottomY = yDashLineCoord;
	}

	private void drawCostCurve(final Canvas canvas, final Paint paint) {
		int count = 0;
		int lastDrawLineCount = 0;
		final Path drawingPath = new Path();
		int prevXCoor = yLabelWidth + X_TEXT_PADDING + CURVE_X_PADDING;
		for (final ScheduleItem routeConditionSingleItem : conditionItems) {
			// A time label and vertical dash are drawn at item 0 and then whenever labelInterval
			// items have passed, and only on multiples of X_DEFAULT_SCALE.
			if (count % X_DEFAULT_SCALE == 0 && ((count - lastDrawLineCount) == labelInterval  || count == 0)) {
				drawDashLine(canvas, prevXCoor, bottomY, prevXCoor, 14, paint);
				drawLabel(canvas, routeConditionSingleItem.time, prevXCoor
						- (int) this.paint.measureText(routeConditionSingleItem.time) / 2, bottomY + Y_TEXT_PADDING
						+ X_TEXT_PADDING, paint);
				lastDrawLineCount = count;
			}
			// A duration equal to minCostTime lands one V_STEP above the baseline, on the lowest
			// grid line. With the example above, 50 units sits 120 px higher, on the top line at
			// 14.
			final int currYCoor = bottomY - V_STEP - (int) ((routeConditionSingleItem.duration - minCostTime) * pixelsPerUnit);

			if (count == 0) {
				drawingPath.moveTo(prevXCoor, currYCoor);
			} else {
				drawingPath.lineTo(prevXCoor, currYCoor);
			}
			if (routeConditionSingleItem.current) {
				drawIcon(canvas, prevXCoor - 15, currYCoor - 15, paint);
			}
			prevXCoor += columnSpacing;
			count++;
		}
		drawCurve(canvas, drawingPath, paint);
	}

	private void drawCurve(final Canvas canvas, final Path path, final Paint paint) {
		paint.setColor(getResources().getColor(R.color.route_condition_bottom_cost_line));
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(null);
		canvas.drawPath(path, paint);
		paint.setColor(getResources().getColor(R.color.route_condition_bottom_cost_chart));
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		// The stroked curve is then extended to the baseline so the same path can be filled as an
		// area.
		path.lineTo(viewWidth, bottomY);
		// Closes the fill along the baseline back to the curve start.
		path.lineTo(yLabelWidth + X_TEXT_PADDING + CURVE_X_PADDING, bottomY);
		path.close();
		canvas.drawPath(path, paint);
	}

	private void drawIcon(final Canvas canvas, final int left, final int top, final Paint paint) {
		final Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.icon_driving_road_condition);
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawBitmap(icon, left, top, paint);
	}

	private void drawLabel(final Canvas canvas, final String label, final int xTextCoord, final int yTextCoord,
			final Paint paint) {
		paint.setColor(getResources().getColor(R.color.route_condition_bottom_label));
		paint.setTextSize(X_TEXT_PADDING);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		canvas.drawText(label, xTextCoord, yTextCoord, paint);
	}

	private void drawDashLine(final Canvas canvas, final int startX, final int startY, final int endX, final int endY,
			final Paint paint) {
		paint.setColor(getResources().getColor(R.color.route_condition_bottom_dash));
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 4));
		final Path path = new Path();
		path.moveTo(startX, startY);
		path.lineTo(endX, endY);
		canvas.drawPath(path, paint);
	}

	private String formatMinutes(final int minutes) {
		// Returns whole hours as text (minutes / 60), and returns "1" for any value of 60 or less.
		return (minutes <= 60 ? "1" : String.valueOf(Math.abs(minutes / 60)));
	}
}
