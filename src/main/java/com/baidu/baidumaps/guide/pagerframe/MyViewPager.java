/*
 * A ViewPager that swallows swipes while its owner marks an animation as running. A true
 * GuideSwitch.isEnabled overrides that block.
 */
package com.baidu.baidumaps.guide.pagerframe;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.baidumaps.guide.control.GuideSwitch;

public class MyViewPager extends ViewPager {
    /**
     * Set through setIsAnimated. False lets every touch reach ViewPager normally.
     */
    private boolean isAnimated = false;

    public MyViewPager(Context context) {
        super(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsAnimated(boolean isAnimated) {
        this.isAnimated = isAnimated;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // 动画还在进行，停止响应滑动事件
            if (isAnimated && !GuideSwitch.isEnabled) {
                // Consuming the event here means the pager never starts a drag.
                return true;
            } else {
                return super.onTouchEvent(ev);
            }
        } catch (Exception ex) {
            // Any exception from ViewPager's touch handling is swallowed, and the event is
            // reported as consumed.
            return true;
        }
    }

}
