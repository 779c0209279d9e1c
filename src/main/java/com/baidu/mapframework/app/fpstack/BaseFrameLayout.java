/*
 * Measures how long a page switch takes inside this container, from the first child removal to the
 * next completed draw. A hierarchy listener, installed while attached, stamps the removal and the
 * addition of the new child, and onMeasure and onLayout stamp every pass. dispatchDraw closes the
 * measurement: the timings are logged, sent to PerformanceMonitor under the new child's tag and
 * passed to a hosting BaseTask. The bean is then cleared for the next switch.
 */
package com.baidu.mapframework.app.fpstack;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.platform.comapi.util.Logger;

/**
 * @Description 用于测量页面启动耗时
 */
public class BaseFrameLayout extends FrameLayout {
    private final String TAG = "BaseFrameLayout";
    /**
     * Shared by the hierarchy listener and the measure, layout and draw callbacks, which all run
     * on the UI thread; it carries one switch at a time.
     */
    private TimeCostBean timeCostBean = new TimeCostBean();

    public BaseFrameLayout(Context context) {
        super(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs,
                           int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stamped on every pass, so the value used is the last measure before the draw that ends
        // the switch.
        timeCostBean.setMeasure();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        timeCostBean.setLayout();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The tag of the child added since the last draw names the page; the reference is then
        // dropped, so it is read once and the view is not held.
        if (childView != null) {
            Object tag = childView.getTag();
            timeCostBean.setPageTag(tag != null ? tag.toString() : null);
            childView = null;
        }
        // A measurement is open only after a removal; an addition with no prior removal, such as
        // the very first page, produces no report.
        if (!timeCostBean.isClear()) {
            timeCostBean.setDraw();
            // Example: removal at 1000 ms, addition 1005, measure 1020, layout 1030 and draw 1050
            // log "tag 50ms 5ms 15ms 10ms 20ms".
            Logger.log(TAG, "" + timeCostBean);
            // Only tagged pages reach PerformanceMonitor, with the removal as start and the draw
            // as end.
            if (!TextUtils.isEmpty(timeCostBean.pageTag)) {
                PerformanceMonitor.getInstance().addStartTime(timeCostBean.pageTag, timeCostBean.remove);
                PerformanceMonitor.getInstance().addEndTime(timeCostBean.pageTag, timeCostBean.draw);
            }
            Context context = getContext();
            // Only a BaseTask host receives the same text that was logged.
            if (context instanceof BaseTask) {
                BaseTask task = (BaseTask) context;
                task.updatePageVelocity(timeCostBean.toString());
            }
            // Clearing reopens the listener's check, so the next removal starts a new measurement.
            timeCostBean.clear();
        }
    }

    /**
     * Child added most recently and not yet seen by dispatchDraw.
     */
    private View childView;

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A page brought back while its kept view still fades out of this layout shows it again.
        endViewTransition(child);
        super.addView(child, index, params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Installed here and removed on detach, so stamps are only taken while the layout is
        // attached.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                timeCostBean.setAdd();
                childView = child;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Only the first removal of a switch sets the start; further removals before the
                // draw leave it unchanged.
                if (timeCostBean.isClear()) {
                    timeCostBean.setRemove();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnHierarchyChangeListener(null);
        // Drops any half-finished measurement, so a later attach begins afresh.
        timeCostBean.clear();
    }


    /**
     * Uptime stamps in milliseconds for one switch; each cost is the gap between consecutive
     * stamps in the order remove, add, measure, layout, draw.
     */
    private static class TimeCostBean {
        private long add;
        private long remove;
        private long measure;
        private long layout;
        private long draw;

        private String pageTag;
        /**
         * True while no switch is being measured; clear() does not reset the stamps, which the
         * next switch overwrites.
         */
        private boolean isClear = true;

        public TimeCostBean() {
        }

        public long totalCost() {
            return draw - remove;
        }

        public long hierarchyChangeCost() {
            return add - remove;
        }

        public long measureCost() {
            return measure - add;
        }

        public long layoutCost() {
            return layout - measure;
        }

        public long drawCost() {
            return draw - layout;
        }

        public void clear() {
            isClear = true;
            pageTag = null;
        }

        public boolean isClear() {
            return isClear;
        }

        public void setRemove() {
            isClear = false;
            remove = SystemClock.uptimeMillis();
        }

        public void setAdd() {
            add = SystemClock.uptimeMillis();
        }

        public void setMeasure() {
            measure = SystemClock.uptimeMillis();
        }

        public void setLayout() {
            layout = SystemClock.uptimeMillis();
        }

        public void setDraw() {
            draw = SystemClock.uptimeMillis();
        }

        public void setPageTag(String pageTag) {
            this.pageTag = pageTag;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (pageTag != null) {
                builder.append(pageTag).append(" ");
            }
            builder.append(totalCost()).append("ms ");
            builder.append(hierarchyChangeCost()).append("ms ");
            builder.append(measureCost()).append("ms ");
            builder.append(layoutCost()).append("ms ");
            builder.append(drawCost()).append("ms");
            return builder.toString();
        }
    }
}
