package com.baidu.mapframework.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;
import java.util.Observer;

/**
 * A request answered through an Observable: execute() watches the observable and sends the
 * request; the first notification that the task expects ends it, and its parsed result goes to
 * the callback (onSuccess, unless parsing reported a failure). A timeout above 0 aborts a task
 * that had no answer by then.
 */
public abstract class ObservableTask<T> implements Observer {
    private final Observable observable;
    private final TaskCallback<T> callback;
    private final long timeout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finished;
    private boolean failed;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (finish()) {
                onAbort(true);
            }
        }
    };

    public ObservableTask(Observable observable, TaskCallback<T> callback, long timeout) {
        this.observable = observable;
        this.callback = callback;
        this.timeout = timeout;
    }

    protected abstract void sendRequest();

    protected abstract boolean isExpectedData(Observable observable, Object data);

    protected abstract void onAbort(boolean isTimeout);

    protected abstract T parseResult(Object data);

    public void execute() {
        observable.addObserver(this);
        if (timeout > 0) {
            handler.postDelayed(timeoutRunnable, timeout);
        }
        sendRequest();
    }

    public void abort() {
        if (finish()) {
            onAbort(false);
        }
    }

    @Override
    public void update(Observable o, Object data) {
        synchronized (this) {
            if (finished || !isExpectedData(o, data)) {
                return;
            }
        }
        if (!finish()) {
            return;
        }
        T result = parseResult(data);
        if (!failed && callback != null) {
            callback.onSuccess(result);
        }
    }

    protected void notifyFailure(T error) {
        failed = true;
        if (callback != null) {
            callback.onFailure(error);
        }
    }

    private synchronized boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        handler.removeCallbacks(timeoutRunnable);
        observable.deleteObserver(this);
        return true;
    }
}
