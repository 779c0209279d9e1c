package com.baidu.wallet.base.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.wallet.core.utils.ResUtils;

/** A six-digit payment password box around a SafeKeyBoardEditText (id pwd_input). */
public class SixNumberPwdView extends LinearLayout {
    public interface OnPwdChangedListener {
        void onPwdChanged(int length);
    }

    private final SafeKeyBoardEditText input;
    private OnPwdChangedListener listener;

    public SixNumberPwdView(Context context) {
        this(context, null);
    }

    public SixNumberPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new SafeKeyBoardEditText(context);
        input.setId(ResUtils.id(context, "pwd_input"));
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onPwdChanged(s.length());
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addSixNumberPwdChangedListenter(OnPwdChangedListener listener) {
        this.listener = listener;
    }

    public String getPwd() {
        return input.getText().toString();
    }

    public void resetPwd() {
        input.setText("");
    }
}
