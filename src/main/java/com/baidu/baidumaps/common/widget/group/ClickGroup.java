package com.baidu.baidumaps.common.widget.group;

import android.view.MotionEvent;
import android.view.View;

/**
 * Buttons of which only one can be pressed at a time: while one is held, a touch on another of
 * the group is ignored, so two of their actions never start together.
 */
public class ClickGroup {
    private View pressed;

    public void add(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (pressed != null && pressed != v) {
                            return true;
                        }
                        pressed = v;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (pressed == v) {
                            pressed = null;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
