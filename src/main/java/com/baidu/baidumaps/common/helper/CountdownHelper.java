/*
 * Runs a repeating countdown on the main thread and pauses it while the screen is off. start
 * registers a screen on/off receiver and posts a tick for one interval ahead. The tick only calls
 * the listener, so the next round starts only if the listener calls scheduleNext. When the screen
 * goes off, pause keeps the time left in remaining. When the screen comes back on, resume posts
 * that time again. stop cancels the tick and unregisters the receiver.
 */
package com.baidu.baidumaps.common.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls its listener once the interval has passed; the listener calls scheduleNext for the next
 * round. While the screen is off the countdown is paused and keeps what is left of it.
 */
public class CountdownHelper {
    public interface RefreshListener {
        void onRefresh(Context context);
    }

    private final Context context;
    private final RefreshListener listener;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Uptime at which the pending tick is due, on the same clock that postAtTime uses.
     */
    private long dueAt;
    /**
     * -1 means not paused; any value from 0 up is the number of milliseconds still owed while
     * paused.
     */
    private long remaining = -1;
    private boolean receiverRegistered;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onRefresh(context);
        }
    };

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Screen off pauses; screen on resumes only a countdown that pause actually stopped.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                pause();
            } else if (isPaused()) {
                resume();
            }
        }
    };

    public CountdownHelper(Context context, RefreshListener listener, long interval) {
        this.context = context;
        this.listener = listener;
        this.interval = interval;
    }

    public void start() {
        // The flag keeps repeated start calls from registering the receiver twice.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(screenReceiver, filter);
            receiverRegistered = true;
        }
        schedule(interval);
    }

    public void scheduleNext() {
        schedule(interval);
    }

    public void restart() {
        schedule(interval);
    }

    public boolean isPaused() {
        return remaining >= 0;
    }

    public void pause() {
        if (!isPaused()) {
            handler.removeCallbacks(tick);
            // With a 60000 ms interval and the screen going off 20000 ms in, remaining is 40000. A
            // due time already passed clamps to 0, so resume fires at once.
            remaining = Math.max(0, dueAt - SystemClock.uptimeMillis());
        }
    }

    public void resume() {
        if (isPaused()) {
            schedule(remaining);
        }
    }

    public void stop() {
        handler.removeCallbacks(tick);
        // Clearing the pause state keeps a stopped countdown from being resumed.
        remaining = -1;
        if (receiverRegistered) {
            context.unregisterReceiver(screenReceiver);
            receiverRegistered = false;
        }
    }

    private void schedule(long delay) {
        // Cancelling first leaves at most one pending tick. Clearing remaining ends any pause, so
        // restart and scheduleNext also un-pause.
        handler.removeCallbacks(tick);
        remaining = -1;
        dueAt = SystemClock.uptimeMillis() + delay;
        handler.postAtTime(tick, dueAt);
    }
}
