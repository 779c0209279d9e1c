/*
 * Runs a subclass's performLoad on a background thread and then tells the registered
 * LoadFinishedListener that loading is done. The executor is static, so all loaders share one
 * thread and their loads run one after another. The loaded flag changes only through setLoaded, so
 * until someone sets it, every call to load queues another task.
 */
package com.baidu.mapframework.component.comcore.loader;

import com.baidu.mapframework.component.comcore.impl.manager.ComModel;
import com.baidu.platform.comapi.util.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ComModelLoader {

    /**
     * Created on the first call to load and shared by every ComModelLoader subclass.
     */
    private static Executor loadExecutor;
    protected LoadFinishedListener loadCallback;
    LoadTask loadTask;
    private boolean loaded = false;

    protected ComModelLoader() {
        super();
    }

    public final void load(final ComLoadListener callback) {

        // Only the loaded flag is checked, so several calls made before setLoaded(true) each queue
        // a task, and these run one after another.
        if (!loaded) {
            if (loadExecutor == null) {
                loadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("ComModelLoader"));
            }
            // Holds only the most recently queued task.
            loadTask = new LoadTask(callback);
            loadExecutor.execute(loadTask);
        }
    }

    protected abstract void performLoad(ComLoadListener callback);

    public final void setCallback(final LoadFinishedListener callback) {
        this.loadCallback = callback;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setLoaded(final boolean loaded) {
        this.loaded = loaded;
    }

    public abstract List<ComModel> loadModels();

    private class LoadTask implements Runnable {
        final ComLoadListener callback;

        public LoadTask(final ComLoadListener callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            performLoad(callback);
            // loadCallback is read when the task runs rather than when it is queued, so a callback
            // set after load but before the task starts is still called. It runs on the loader
            // thread.
            if (loadCallback != null) {
                loadCallback.onFinished();
            }
        }

    }

    public interface LoadFinishedListener {
        void onFinished();
    }
}
