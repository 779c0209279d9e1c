/*
 * Shows one short toast at a time: calls made off the main thread are posted back to it, and each
 * new toast cancels the last one, which is kept in current.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread: each shows on the main thread and replaces the one before.
 */
public class MToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Toast current;

    public static void show(Context context, int resId) {
        if (context != null) {
            // A null context shows nothing.
            show(context, context.getString(resId));
        }
    }

    public static void show(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }
        // Toasts and the shared current field are touched only on the main thread, which keeps
        // current single-threaded.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text);
                }
            });
            return;
        }
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        current.show();
    }
}
