/*
 * Shows text as a short toast, and does nothing when there is no context to show it in.
 */
package com.baidu.navisdk.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the navigation UI.
 */
public class TipTool {

    public static void onCreateToastDialog(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
