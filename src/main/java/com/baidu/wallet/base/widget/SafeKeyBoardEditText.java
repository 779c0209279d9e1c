package com.baidu.wallet.base.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

/** A digit-only password field; on focus it scrolls so the given view stays in sight. */
public class SafeKeyBoardEditText extends EditText {
    private int gap;

    public SafeKeyBoardEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public SafeKeyBoardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void initSafeKeyBoardParams(final ScrollView scroll, View unused, final View keepVisible, boolean unusedFlag) {
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && scroll != null && keepVisible != null) {
                    Rect r = new Rect(0, 0, keepVisible.getWidth(), keepVisible.getHeight());
                    scroll.offsetDescendantRectToMyCoords(keepVisible, r);
                    scroll.smoothScrollTo(0, r.bottom + gap - scroll.getHeight());
                }
            }
        });
    }

    public void setGap(int gap) {
        this.gap = gap;
    }
}
