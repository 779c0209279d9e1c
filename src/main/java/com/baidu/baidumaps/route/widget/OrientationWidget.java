/*
 * A PopupWindow gets no configuration callback of its own, so the owner must call
 * onConfigurationChanged, and update() runs only while the popup is showing.
 */
package com.baidu.baidumaps.route.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.PopupWindow;

/**
 * 横竖屏切换时跟着重新摆放的浮层。
 */
public class OrientationWidget extends PopupWindow {

    public OrientationWidget(Context context) {
        super(context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (isShowing()) {
            update();
        }
    }
}
