package com.baidu.baidumaps.ugc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.mapframework.widget.MToast;

/**
 * Toasts and one progress dialog for the user-content pages.
 */
public class UgcToast {

    private static ProgressDialog progress;

    public static void show(Context context, String text) {
        MToast.show(context, text);
    }

    public static void showToast(Context context, String text) {
        MToast.show(context, text);
    }

    /**
     * Replaces the open progress dialog; only an activity can show one. cancelType -1 makes it
     * one that back does not close.
     */
    public static void showProgress(Context context, String title, String message, int cancelType) {
        dismissProgress();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progress = ProgressDialog.show(context, title, message, true, cancelType != -1);
        }
    }

    public static void dismissProgress() {
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is gone already
            }
            progress = null;
        }
    }
}
