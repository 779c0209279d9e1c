package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message with a positive and a negative button. */
public class PromptDialog extends Dialog {
    private final TextView message;
    private final Button negative;
    private final Button positive;

    public PromptDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        message = new TextView(context);
        negative = new Button(context);
        positive = new Button(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(negative);
        buttons.addView(positive);
        root.addView(message);
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public CharSequence getMessage() {
        return message.getText();
    }

    public void setPositiveBtn(CharSequence text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
    }

    public void setPositiveBtn(int textId, View.OnClickListener listener) {
        setPositiveBtn(getContext().getString(textId), listener);
    }

    public void setNegativeBtn(CharSequence text, View.OnClickListener listener) {
        negative.setText(text);
        negative.setOnClickListener(listener);
        negative.setVisibility(View.VISIBLE);
    }

    public void setNegativeBtn(int textId, View.OnClickListener listener) {
        setNegativeBtn(getContext().getString(textId), listener);
    }

    public void hideNegativeButton() {
        negative.setVisibility(View.GONE);
    }

    public Button getPositiveButton() {
        return positive;
    }
}
