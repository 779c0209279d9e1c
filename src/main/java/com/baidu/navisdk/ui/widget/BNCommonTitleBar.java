/*
 * Builds a horizontal bar in code from three children: an image on the left, a frame holding a
 * title text in the middle, and a text on the right. The middle frame takes all the width the two
 * sides leave, and the layout attributes middleText and rightText set the two texts. The setters
 * reach each child directly, so callers can change icons, texts, colours and click handlers after
 * construction.
 */
package com.baidu.navisdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;

/**
 * Title bar of the navigation pages: a back icon on the left, a title (or any view) in the
 * middle, a text button on the right. Layouts give the texts as middleText and rightText.
 */
public class BNCommonTitleBar extends LinearLayout {

    private final ImageView mLeft;
    private final FrameLayout mMiddle;
    private final TextView mMiddleText;
    private final TextView mRight;

    public BNCommonTitleBar(Context context) {
        this(context, null);
    }

    public BNCommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeft = new ImageView(context);
        mLeft.setImageResource(android.R.drawable.ic_menu_revert);
        addView(mLeft, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mMiddle = new FrameLayout(context);
        mMiddleText = new TextView(context);
        mMiddleText.setGravity(Gravity.CENTER);
        mMiddle.addView(mMiddleText);
        // Width 0 with weight 1 lets the middle take the space left after the left icon and right
        // text take their own widths.
        addView(mMiddle, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mRight = new TextView(context);
        mRight.setGravity(Gravity.CENTER);
        addView(mRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Attributes come only from a layout; built in code, both texts start empty.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BNCommonTitleBar);
            // A missing attribute gives null, which the TextView shows as empty.
            mMiddleText.setText(a.getString(R.styleable.BNCommonTitleBar_middleText));
            mRight.setText(a.getString(R.styleable.BNCommonTitleBar_rightText));
            // Recycling returns the TypedArray to the system once both texts are read.
            a.recycle();
        }
        // Applies the fixed light grey background and dark title colour; later calls to the colour
        // setters replace these.
        updateStyle();
    }

    public View getLeftContent() {
        return mLeft;
    }

    public void setLeftContenVisible(boolean visible) {
        mLeft.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setLeftIcon(Drawable d) {
        mLeft.setImageDrawable(d);
    }

    public void setLeftOnClickedListener(OnClickListener l) {
        mLeft.setOnClickListener(l);
    }

    public void setMiddleText(CharSequence text) {
        mMiddleText.setText(text);
    }

    public void setMiddleTextColor(int color) {
        mMiddleText.setTextColor(color);
    }

    /** Puts the view in the middle in place of the title. */
    public void setMiddleContent(View view) {
        // Removes every child of the frame, the title text included, so the given view is then the
        // only thing centred in the middle.
        mMiddle.removeAllViews();
        mMiddle.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setRightEnabled(boolean enabled) {
        mRight.setEnabled(enabled);
    }

    public void setRightOnClickedListener(OnClickListener l) {
        mRight.setOnClickListener(l);
    }

    public void setRightTextBackground(Drawable d) {
        mRight.setBackgroundDrawable(d);
    }

    public void setRightTextColor(int color) {
        mRight.setTextColor(color);
    }

    public void setTitleBarBackground(Drawable d) {
        setBackgroundDrawable(d);
    }

    public void setTitleBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void updateStyle() {
        setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        mMiddleText.setTextColor(Color.rgb(0x33, 0x33, 0x33));
    }
}
