package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The wallet title bar: a back zone, the title and a second right zone with a text. */
public class BdActionBar extends LinearLayout {
    private final TextView left;
    private final TextView title;
    private final TextView right2;

    public BdActionBar(Context context) {
        this(context, null);
    }

    public BdActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        left = new TextView(context);
        left.setText("<");
        title = new TextView(context);
        right2 = new TextView(context);
        right2.setVisibility(GONE);
        addView(left);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right2);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    public void setLeftZoneOnClickListener(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setRightImgZone2NotifyText(CharSequence text) {
        right2.setText(text);
        right2.setVisibility(VISIBLE);
    }

    public void setRightImgZone2OnClickListener(OnClickListener listener) {
        right2.setOnClickListener(listener);
    }
}
