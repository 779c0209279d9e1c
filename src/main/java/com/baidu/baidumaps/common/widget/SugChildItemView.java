/*
 * Row view that inflates sug_child_item into itself and offers setters for its text and its
 * divider's visibility.
 */
package com.baidu.baidumaps.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;

public class SugChildItemView extends RelativeLayout {
    private TextView textView;
    private View divider;

    public SugChildItemView(Context context) {
        super(context);
        initView(context);
    }

    public SugChildItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    /**
     * Both constructors run this. Inflating with this as the parent attaches the children, so the
     * findViewById calls below search this view.
     */
    private void initView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sug_child_item, this);
        textView = (TextView) findViewById(R.id.tv_child_sug);
        divider = findViewById(R.id.vw_line);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; the adapter uses GONE to end each group of three.
     */
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }
}
