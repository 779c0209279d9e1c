/*
 * Holds the process-wide component platform and builds it once, off the main thread. init() starts
 * a worker that constructs ComRuntimeManager, CloudControlConfig and ComUpdater, then publishes
 * all three under the instance lock. A PlatformCallback registered before publication is queued
 * and later run on the main thread in registration order; one registered afterwards runs at once.
 * Until the worker finishes, getPlatform, getCloudControl and getUpdater return null.
 */
package com.baidu.mapframework.component2;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapframework.common.usercache.UserCacheSyncer;
import com.baidu.mapframework.common.usercache.UserCacheSyncer2;
import com.baidu.mapframework.component2.cloudcontrol.CloudControlConfig;
import com.baidu.mapframework.component2.support.ExpReporter.ComTimeReporter;
import com.baidu.mapframework.component2.update.ComUpdater;

import java.util.LinkedList;

/**
 * ComPlatform instance holder.
 */
public class ComInitiator {

    private static final String TAG = ComInitiator.class.getName();

    /**
     * Holds singleton instance.
     */
    private static class InstanceHolder {
        private static final ComInitiator INSTANCE = new ComInitiator();
    }

    /**
     * Guarded by the instance lock in init(), so repeated calls start only one worker thread.
     */
    private boolean initialized = false;

    private volatile ComRuntimeManager comPlatform = null;
    private volatile CloudControlConfig cloudControl = null;
    private volatile ComUpdater comUpdater = null;
    private volatile UserCacheSyncer2 dataProvider = null;

    private final LinkedList<PlatformCallback> pendingCallbacks = new LinkedList<>();

    private class InitThread extends Thread {

        @Override
        public void run() {
            final long platformStartTime = System.currentTimeMillis();
            final ComRuntimeManager platform = new ComRuntimeManager();
            // Only the ComRuntimeManager constructor is timed; the other two objects are built
            // after the measurement.
            ComTimeReporter.reportPlatformInitTime(System.currentTimeMillis() - platformStartTime);
            final CloudControlConfig cloudControl = new CloudControlConfig();
            final ComUpdater comUpdater = new ComUpdater();

            // Publishing and draining the queue under the same lock that addCallback takes means a
            // callback is either queued before the drain or sees a non-null platform, so none is
            // lost.
            synchronized (ComInitiator.this) {
                comPlatform = platform;
                ComInitiator.this.cloudControl = cloudControl;
                ComInitiator.this.comUpdater = comUpdater;

                // The queue is copied and cleared so the posted runnable walks a private list
                // while later addCallback calls go straight to the platform.
                final LinkedList<PlatformCallback> copy = new LinkedList<>();
                copy.addAll(pendingCallbacks);
                pendingCallbacks.clear();

                // Queued callbacks run later on the main thread, not on this worker and not while
                // the lock is held.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                for (PlatformCallback callback : copy) {
                                    callback.onPlatformReady(comPlatform);
                                }
                            }
                        }
                );
            }

        }
    }

    /**
     * Returns the singleton instance.
     *
     * @return singleton instance
     */
    public static ComInitiator getInstance() {
        return ComInitiator.InstanceHolder.INSTANCE;
    }

    /**
     * Initialize the component platform.
     */
    public synchronized void init() {
        if (!initialized) {
            (new InitThread()).start();
            initialized = true;
        }
    }

    /**
     * Check if component platform initialized.
     *
     * @return true for initialized others for not.
     */
    public synchronized boolean isReady() {
        // cloudControl and comUpdater are set in the same locked block, so they are non-null
        // whenever this returns true.
        return comPlatform != null;
    }

    /**
     * Add the component platform initialization callback.
     *
     * @param callback callback
     */
    public synchronized void addCallback(PlatformCallback callback) {
        if (comPlatform == null) {
            pendingCallbacks.add(callback);
        } else {
            // When the platform is already ready, the callback runs synchronously on the caller's
            // thread while this lock is held.
            callback.onPlatformReady(comPlatform);
        }
    }

    public interface PlatformCallback {
        /**
         * when platform initialize finished.
         *
         * @param platform platform object
         */
        void onPlatformReady(ComRuntimeManager platform);
    }

    /**
     * Get component platform.
     *
     * @return platform object or null
     */
    public synchronized ComRuntimeManager getPlatform() {
        return comPlatform;
    }

    public synchronized CloudControlConfig getCloudControl() {
        return cloudControl;
    }

    public synchronized ComUpdater getUpdater() {
        return comUpdater;
    }

    public synchronized UserCacheSyncer2 getDataProvider() {
        // Created lazily on first use, independent of init() and the worker thread.
        if (dataProvider == null) {
            dataProvider = new UserCacheSyncer();
        }
        return dataProvider;
    }
}
