package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scroll view that keeps a password field above the keyboard. */
public class SafeScrollView extends ScrollView {
    public SafeScrollView(Context context) {
        super(context);
    }

    public SafeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
