/*
 * Keeps at most one BMProgressDialog in a static field, shown through the support fragment
 * manager. Every show overload goes through showDialog, which first dismisses any earlier dialog.
 * It then shows a new one only when the activity is not finishing and is the top activity of the
 * most recent task. Exceptions while showing are swallowed, so callers cannot tell whether a
 * dialog appeared.
 */
package com.baidu.mapframework.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * <p>
 * A ProgressDialog showing the loading icon.
 * 
 */
public class MProgressDialog {

    /**
     * Shared by all callers; a second show replaces the first dialog.
     */
    static BMProgressDialog dialog;

    static final int DEFAULT_STYLE = 1;

    private static void showDialog(FragmentActivity fragmentActivity,
            int resId,
            String title, String message,
            final DialogInterface.OnCancelListener listener) {
        dismiss();
        // Skipped when the activity is not on top, so no dialog is attached to a background
        // activity.
        if (isTopActivity(fragmentActivity)
                && fragmentActivity.getSupportFragmentManager() != null) {
            try {
                dialog = BMProgressDialog.newInstance(resId,
                        listener);
                dialog.show(fragmentActivity.getSupportFragmentManager(),
                        "BMProgressDialog");
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Create a progress dialog and show it
     * 
     * @param fragmentActivity
     * @param title
     * @param msg
     * @param listener
     */
    public static void show(FragmentActivity fragmentActivity, String title, String msg,
            DialogInterface.OnCancelListener listener) {
        showDialog(fragmentActivity, 0, title, msg, listener);
    }

    /**
     * Create a progress dialog and show it
     * 
     * @param fragmentActivity
     * @param title
     * @param msg
     */

    public static void show(FragmentActivity fragmentActivity, String title,
            String msg) {

        // A no-op listener stands in when the caller gives none.
        showDialog(fragmentActivity, 0, title, msg, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    public static void show(FragmentActivity fragmentActivity, int resId,
            DialogInterface.OnCancelListener listener) {
        showDialog(fragmentActivity, resId, null, null, listener);
    }

    /**
     * @param fragmentActivity
     * @param listener
     */
    public static void show(FragmentActivity fragmentActivity, DialogInterface.OnCancelListener listener) {
        showDialog(fragmentActivity, 0, null, null, listener);
    }

    /**
     * 隐藏对话框
     */
    public static void dismiss() {
        // The dialog is dismissed only while attached to a fragment manager, but the field is
        // cleared either way.
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismiss();
        }

        dialog = null;
    }

    /**
     * Compares the top activity of the most recent running task with this activity's component. A
     * null or finishing activity, or any exception, yields false.
     */
    private static boolean isTopActivity(Activity activity) {
        boolean isTop = false;
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) activity
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
                if (list != null) {
                    for (ActivityManager.RunningTaskInfo info : list) {
                        if (info.topActivity
                                .equals(activity.getComponentName())) {
                            isTop = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return isTop;
    }
}
