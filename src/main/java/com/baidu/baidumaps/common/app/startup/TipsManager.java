/*
 * Shows queued user tips one at a time, driven by a background thread. start creates a main-looper
 * handler and a worker thread. The worker holds the queue's lock and polls each tip. A tip that
 * asks to wait is posted to the main thread for display, and the worker then waits on the queue
 * until the tip calls back through notifyWaiters or notifyIdle. Once the queue is empty the worker
 * posts a message that sets idle, then exits. The flags, handler and thread are static and shared
 * through the single instance.
 */
package com.baidu.baidumaps.common.app.startup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public final class TipsManager {
    static TipsHandler handler;
    static boolean idle = false;
    static boolean started = false;
    static TipsThread thread;
    /**
     * Raw LinkedList used as a FIFO queue. It is also the monitor that the worker's wait and both
     * notify methods use.
     */
    Queue<UserTip> tips = new LinkedList();

    class TipsHandler extends Handler {
        public TipsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // what 1 shows the tip carried in msg.obj; what 2 marks the queue as drained.
            switch (msg.what) {
                case 1:
                    UserTip tip = (UserTip) msg.obj;
                    if (TipsManager.started) {
                        tip.show();
                        return;
                    }
                    return;
                case 2:
                    TipsManager.idle = true;
                    return;
                default:
                    return;
            }
        }
    }

    class TipsThread extends Thread {
        public TipsThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            TipsManager.this.log("TipsQueue is running!");
            // The lock is held for the whole loop and released only inside wait, so add blocks
            // while the worker is polling. For the same reason, a tip calling back during display
            // cannot notify before the worker waits.
            synchronized (TipsManager.this.tips) {
                while (true) {
                    if (TipsManager.started) {
                        try {
                            // An empty queue ends the thread. Tips added after this exit are never
                            // polled, because start does not launch a second thread.
                            if (TipsManager.this.tips.isEmpty()) {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                TipsManager.handler.sendMessage(msg);
                                break;
                            } else if (!TipsManager.started) {
                                TipsManager.this.log("TipsQueue has been stopped!");
                                break;
                            } else {
                                UserTip tip = TipsManager.this.tips.poll();
                                if (tip != null) {
                                    // Show the tip on the main thread and wait until it asks for the next one
                                    if (tip.shouldWait()) {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        msg.obj = tip;
                                        // wait has no timeout, so the worker stays blocked until
                                        // the shown tip calls requestNext or requestNextOnDismiss.
                                        TipsManager.handler.sendMessageDelayed(msg, 100);
                                        TipsManager.this.tips.wait();
                                    }
                                    // An interrupt leaves the remaining tips in the queue and
                                    // skips the idle message, so isIdle stays false.
                                    if (tip.shouldInterrupt()) {
                                        TipsManager.this.log("TipsQueue has been interrupted!");
                                        break;
                                    }
                                } else {
                                    // A null entry, which LinkedList accepts, is skipped.
                                    continue;
                                }
                            }
                        } catch (InterruptedException e) {
                            // If the worker thread is interrupted, the loop ends without sending
                            // the idle message.
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (!TipsManager.started) {
                    TipsManager.this.log("TipsQueue has been stopped!");
                }
            }
            TipsManager.this.log("All tips have been processed.Quit!");
        }
    }

    static class TipsManagerHolder {
        static final TipsManager INSTANCE = new TipsManager();
    }

    private TipsManager() {
    }

    public static TipsManager getInstance() {
        return TipsManagerHolder.INSTANCE;
    }

    public void add(UserTip tip) {
        synchronized (this.tips) {
            this.tips.add(tip);
        }
    }

    public void start() {
        if (!started) {
            // The handler is created before the thread starts, because the worker posts to it.
            handler = new TipsHandler(Looper.getMainLooper());
            thread = new TipsThread("MapUserTipsThread");
            started = true;
            thread.start();
        }
    }

    /**
     * Wakes every thread waiting on the queue, which releases the worker after a shown tip.
     */
    public void notifyWaiters() {
        synchronized (this.tips) {
            this.tips.notifyAll();
        }
    }

    /**
     * Does exactly what notifyWaiters does.
     */
    public void notifyIdle() {
        synchronized (this.tips) {
            this.tips.notifyAll();
        }
    }

    /**
     * The body is empty, so log messages are discarded.
     */
    private void log(String logString) {
    }

    public static boolean isStarted() {
        return started;
    }

    /**
     * True only after the main thread has handled message 2, that is, after the worker found the
     * queue empty.
     */
    public static boolean isIdle() {
        return idle;
    }
}
