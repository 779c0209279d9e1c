package com.baidu.navisdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the navigation dialogs: no title, buttons answer through OnNaviClickListener.
 */
public class BNBaseDialog extends Dialog {

    public interface OnNaviClickListener {
        void onClick();
    }

    public BNBaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
