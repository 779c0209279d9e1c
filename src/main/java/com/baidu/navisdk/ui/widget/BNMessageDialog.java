/*
 * Builds a vertical layout in code: title, single-line input, then a row with two equal-width
 * buttons. The setters return the dialog so calls can be chained. Button listeners are read at
 * click time, so they can be set before or after showing. A text watcher strips matches of the
 * regex from setStringFilter after every change, including text put in by setEditTextMessage.
 */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, an input line and two buttons. Characters matching the string filter
 * are taken out of the input as they are typed.
 */
public class BNMessageDialog extends BNBaseDialog {

    private final TextView mTitle;
    private final EditText mEdit;
    private final Button mFirst;
    private final Button mSecond;
    private String mStringFilter;
    private OnNaviClickListener mFirstListener;
    private OnNaviClickListener mSecondListener;

    public BNMessageDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        mTitle = new TextView(activity);
        root.addView(mTitle);
        mEdit = new EditText(activity);
        mEdit.setSingleLine(true);
        root.addView(mEdit);
        LinearLayout buttons = new LinearLayout(activity);
        mFirst = new Button(activity);
        mSecond = new Button(activity);
        buttons.addView(mFirst, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(mSecond, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        mFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing; whether the dialog closes is left to
                // the listener.
                if (mFirstListener != null) {
                    mFirstListener.onClick();
                }
            }
        });
        mSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSecondListener != null) {
                    mSecondListener.onClick();
                }
            }
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a regex the input is left as typed.
                if (mStringFilter == null) {
                    return;
                }
                // Every match of the regex is removed; with [^0-9a-zA-Z] typing ab! leaves ab.
                String clean = s.toString().replaceAll(mStringFilter, "");
                // Replacing the text fires this watcher again; the second pass finds nothing to
                // remove, so the equality check ends the loop after one round.
                if (!clean.equals(s.toString())) {
                    s.replace(0, s.length(), clean);
                }
            }
        });
    }

    public BNMessageDialog setTitleText(String text) {
        mTitle.setText(text);
        return this;
    }

    public BNMessageDialog setEditTextMessage(String text) {
        mEdit.setText(text);
        return this;
    }

    public String getEditTextMessage() {
        return mEdit.getText().toString();
    }

    /**
     * InputFilters act as text is entered, before the regex watcher sees it; this call replaces
     * any filters set before.
     */
    public BNMessageDialog setFilter(InputFilter[] filters) {
        mEdit.setFilters(filters);
        return this;
    }

    /**
     * Takes a Java regex; text already in the box is cleaned only at its next change.
     */
    public BNMessageDialog setStringFilter(String regex) {
        mStringFilter = regex;
        return this;
    }

    /**
     * Moves the cursor after the last character, for use after setEditTextMessage.
     */
    public BNMessageDialog setLastSelection() {
        mEdit.setSelection(mEdit.getText().length());
        return this;
    }

    public void setEditTextFocus(boolean focus) {
        if (focus) {
            mEdit.requestFocus();
        } else {
            mEdit.clearFocus();
        }
    }

    public BNMessageDialog setFirstBtnText(String text) {
        mFirst.setText(text);
        return this;
    }

    public BNMessageDialog setSecondBtnText(String text) {
        mSecond.setText(text);
        return this;
    }

    public BNMessageDialog setOnFirstBtnClickListener(OnNaviClickListener l) {
        mFirstListener = l;
        return this;
    }

    public BNMessageDialog setOnSecondBtnClickListener(OnNaviClickListener l) {
        mSecondListener = l;
        return this;
    }
}
