/*
 * Base for a tip queued in TipsManager. Subclasses draw it in display, choose how the worker
 * proceeds through shouldWait and shouldInterrupt, and must call requestNext or
 * requestNextOnDismiss to release a waiting worker.
 */
package com.baidu.baidumaps.common.app.startup;

import android.content.Context;

public abstract class UserTip {
    Context context;
    boolean enabled = true;

    abstract void display();

    abstract boolean shouldInterrupt();

    abstract boolean shouldWait();

    public UserTip(Context context) {
        if (context != null) {
            this.context = context;
            return;
        }
        throw new NullPointerException("the context is null");
    }

    void requestNext() {
        TipsManager.getInstance().notifyWaiters();
    }

    void requestNextOnDismiss() {
        TipsManager.getInstance().notifyIdle();
    }

    void show() {
        display();
    }
}
