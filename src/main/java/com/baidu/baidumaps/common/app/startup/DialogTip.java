/*
 * Base of the startup tips that show one dialog. Subclasses decide in shouldWait whether to show
 * and call showDialog from display. Every showDialog path, including skipping a finishing
 * activity, ends in requestNextOnDismiss. shown and markShown keep one-time flags by key in the
 * user_tips preferences.
 */
package com.baidu.baidumaps.common.app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.mapframework.widget.BMAlertDialog;

/**
 * A startup tip shown as a dialog: the queue goes on once it is dismissed. Tips that show once
 * keep that in the "user_tips" preferences.
 */
abstract class DialogTip extends UserTip {

    DialogTip(Context context) {
        super(context);
    }

    boolean shown(String key) {
        // False for a key that was never marked.
        return context.getSharedPreferences("user_tips", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    void markShown(String key) {
        // apply writes to disk in the background, but the in-memory value is true at once, so a
        // later shown call sees it.
        context.getSharedPreferences("user_tips", Context.MODE_PRIVATE).edit().putBoolean(key, true).apply();
    }

    /** Shows the dialog; a positive button, when given, opens the intent. */
    void showDialog(String title, String message, String positive, final Intent intent, String negative) {
        // A finishing activity should not show a new dialog, so the tip is skipped and the next is
        // requested at once.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            requestNextOnDismiss();
            return;
        }
        BMAlertDialog.Builder builder = new BMAlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        requestNextOnDismiss();
                    }
                });
        // A null label gives a dialog with only the negative button.
        if (positive != null) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (intent != null) {
                        // startActivity throws when no activity handles the intent; the dialog is
                        // still dismissed afterwards.
                        try {
                            context.startActivity(intent);
                        } catch (RuntimeException e) {
                            // no screen on the device handles it
                        }
                    }
                    dialog.dismiss();
                }
            });
        }
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Nothing moves on until the dismiss listener fires.
        builder.show();
    }

    @Override
    boolean shouldInterrupt() {
        return false;
    }
}
