/*
 * Creates a component's SandboxActivity on the main thread for a caller on another thread. The
 * result comes back through a field and a latch with a count of one. ComRuntime makes a new loader
 * for every run, so the field holds only that call's sandbox.
 */
package com.baidu.mapframework.component2.comcore.runtime.loader;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.sandbox.SandboxActivity;
import com.baidu.platform.comapi.util.Logger;

import java.util.concurrent.CountDownLatch;

public class SandboxLoader {

    private static final String TAG = SandboxLoader.class.getName();
    /**
     * createSandboxActivity must not be called on the main thread. Its await would block the very
     * thread that has to run the queued task.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the main thread and read by the caller after await. The latch's countDown and
     * await order the write before the read.
     */
    private SandboxActivity sandbox;

    // Creates the sandbox on the main thread and blocks until it is done.
    public SandboxActivity createSandboxActivity(final ClassLoader classLoader,
                                                 final AssetManager assetManager,
                                                 final String packageName) {
        CountDownLatch latch = new CountDownLatch(1);
        mainHandler.post(new SandboxCreateTask(classLoader, assetManager, packageName, latch));

        try {
            // If interrupted, this stops waiting and returns whatever the field holds, possibly
            // null. The interrupt status is not restored.
            latch.await();
        } catch (InterruptedException e) {
            Logger.debug(SandboxLoader.class.getSimpleName(), "exception", e);
        }
        return sandbox;
    }

    class SandboxCreateTask implements Runnable {

        private final ClassLoader classLoader;
        private final AssetManager assetManager;
        private final String packageName;
        private final CountDownLatch latch;

        public SandboxCreateTask(
                ClassLoader classLoader,
                AssetManager assetManager,
                String packageName,
                CountDownLatch latch) {
            this.classLoader = classLoader;
            this.assetManager = assetManager;
            this.packageName = packageName;
            this.latch = latch;
        }

        @Override
        public void run() {
            try {
                // Only ComException is caught, and sandbox then stays null. Other exceptions from
                // the constructor propagate on the main thread after the finally block has
                // released the latch.
                sandbox = new SandboxActivity(assetManager, null, packageName, classLoader);
            } catch (ComException e) {
                Logger.debug(TAG, "SandboxLoaderRunnable exception", e);
            } finally {
                // After the assignment or its failure, so the caller never waits for ever; sandbox
                // then stays null.
                latch.countDown();
            }
        }
    }

}
