/*
 * Process-wide singleton, created lazily by the holder class, that runs ArgsTasks either on a
 * scheduled pool of three "StartupTask" threads or on the main looper after a delay.
 */
package com.baidu.baidumaps.common.app.startup;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    /**
     * A ScheduledThreadPoolExecutor keeps 3 core threads; execute and schedule both queue on it.
     */
    private volatile ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(3, new NamedThreadFactory("StartupTask"));
    private volatile Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return TaskSchedulerHolder.INSTANCE;
    }

    public void execute(ArgsTask task) {
        if (this.executor != null) {
            this.executor.execute(task);
        }
    }

    public void schedule(ArgsTask task, long delay, TimeUnit unit) {
        if (this.executor != null) {
            // The task runs once after the delay, on a pool thread.
            this.executor.schedule(task, delay, unit);
        }
    }

    public void postDelayed(ArgsTask task, long delayMillis) {
        if (this.mainHandler != null) {
            // The task runs on the main thread. Its Throwables are swallowed in ArgsTask.run, so
            // none reaches the looper.
            this.mainHandler.postDelayed(task, delayMillis);
        }
    }

    private static class TaskSchedulerHolder {
        static final TaskScheduler INSTANCE = new TaskScheduler();
    }
}
