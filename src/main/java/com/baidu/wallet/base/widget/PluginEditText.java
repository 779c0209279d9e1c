package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The text field of wallet screens. */
public class PluginEditText extends EditText {
    public PluginEditText(Context context) {
        super(context);
    }

    public PluginEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
