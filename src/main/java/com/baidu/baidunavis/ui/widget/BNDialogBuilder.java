package com.baidu.baidunavis.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Dialogs of the navigation settings: a title, a list to pick one from and a button.
 */
public class BNDialogBuilder extends AlertDialog.Builder {

    public BNDialogBuilder(Context context) {
        super(context);
    }
}
