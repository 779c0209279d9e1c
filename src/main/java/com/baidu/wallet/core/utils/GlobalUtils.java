/*
 * Helpers that skip or absorb the cases where a dialog, toast or keyboard call would have nothing
 * to act on.
 */
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public final class GlobalUtils {
    /** Shows dialog id of the activity; msg, when given, is the text of a progress dialog. */
    public static void safeShowDialog(Activity activity, int id, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Bundle args = new Bundle();
        // msg is stored even when null, so the host's onPrepareDialog always finds a bundle and
        // uses its loading text instead.
        args.putString("msg", msg);
        activity.showDialog(id, args);
    }

    public static void safeDismissDialog(Activity activity, int id) {
        if (activity == null) {
            return;
        }
        try {
            // Activity.dismissDialog throws IllegalArgumentException for an id never shown through
            // showDialog; that case is absorbed here.
            activity.dismissDialog(id);
        } catch (IllegalArgumentException e) {
            // not shown
        }
    }

    public static void toast(Context context, CharSequence text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideKeyboard(Activity activity) {
        // activity must be non-null; when no view has focus, nothing is hidden.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
