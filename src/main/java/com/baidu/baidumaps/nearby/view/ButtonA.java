package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.Button;

/**
 * A hot-word button that can flash (a repeating animation) to draw the eye; null stops it.
 */
public class ButtonA extends Button {

    public ButtonA(Context context) {
        super(context);
    }

    public ButtonA(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlashAnimation(Animation animation) {
        if (animation == null) {
            clearAnimation();
        } else {
            startAnimation(animation);
        }
    }
}
