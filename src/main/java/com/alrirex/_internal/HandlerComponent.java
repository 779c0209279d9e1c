/*
 * Gives each component its own background-priority HandlerThread named after the concrete class,
 * with a Handler bound to it; destroy runs the subclass onDestroy hook first and then quits that
 * thread's looper.
 */
package com.alrirex._internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * Base for SDK components that have a Handler and a HandlerThread for that Handler.
 */
public abstract class HandlerComponent implements SdkComponent {
    protected final Handler handler;
    protected final boolean quitOnDestroy;

    protected HandlerComponent(Looper looper) {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        handler = new Handler(thread.getLooper());
        quitOnDestroy = true;
    }

    protected void onDestroy() {
    }
    
    @Override
    public final void destroy() {
        // Runs while the looper is still alive, before quit stops message handling.
        onDestroy();
        
        if (quitOnDestroy) {
            handler.getLooper().quit();
        }
    }
}
