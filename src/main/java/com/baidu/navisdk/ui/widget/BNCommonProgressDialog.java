package com.baidu.navisdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Spinner with a message, for waits in the navigation pages.
 */
public class BNCommonProgressDialog extends Dialog {

    private final TextView mMessage;
    private final LinearLayout mContent;

    public BNCommonProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContent = new LinearLayout(context);
        mContent.setGravity(Gravity.CENTER_VERTICAL);
        mContent.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mContent.addView(mMessage);
        setContentView(mContent);
    }

    public BNCommonProgressDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    /** While yawing the spinner sits at the top of the screen, else in the middle. */
    public void setYawingStyleGrivity(boolean yawing) {
        Window w = getWindow();
        if (w != null) {
            w.setGravity(yawing ? Gravity.TOP : Gravity.CENTER);
        }
    }
}
