/*
 * Runs tasks of the same type one after another in submission order, while different types run in
 * parallel on a cached thread pool. enqueue starts one worker for a type when that type has no
 * queue. The worker drains the queue through pollTask, which removes the type's entry once it is
 * empty, so the next enqueue starts a fresh worker. All queue access is synchronized on the
 * executor instance.
 */
package com.baidu.mapframework.component2.support;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.baidu.platform.comapi.util.NamedThreadFactory;

public class SerialTaskExecutor {

    private final ExecutorService executor;
    /**
     * A type's key is present from its first enqueue until pollTask finds its queue empty;
     * hasPending reports exactly this.
     */
    private final HashMap<String, LinkedList<Runnable>> pendingTasks = new HashMap<>();

    public SerialTaskExecutor(String name) {
        this.executor = Executors.newCachedThreadPool(new NamedThreadFactory("task_executor_worker:" + name));
    }

    public synchronized boolean hasPending(String type) {
        return pendingTasks.containsKey(type);
    }

    public synchronized void enqueue(String type, Runnable runnable) {
        if (pendingTasks.containsKey(type)) {
            pendingTasks.get(type).addLast(runnable);
        } else {
            // first task of this type: start a worker that drains its queue
            LinkedList<Runnable> runnables = new LinkedList<>();
            runnables.addLast(runnable);
            pendingTasks.put(type, runnables);
            executor.execute(new TaskQueueWorker(type));
        }
    }

    /**
     * Removing the key and returning null happen under the same lock as enqueue. A task added
     * concurrently therefore either lands before the removal and is polled, or arrives after it
     * and starts a new worker.
     */
    private synchronized Runnable pollTask(String type) {
        LinkedList<Runnable> runnables = pendingTasks.get(type);
        Runnable runnable = null;
        if (runnables != null && !runnables.isEmpty()) {
            runnable = runnables.poll();
        } else {
            pendingTasks.remove(type);
        }
        return runnable;
    }

    private class TaskQueueWorker implements Runnable {

        private final String type;

        private TaskQueueWorker(String type) {
            this.type = type;
        }

        @Override
        public void run() {
            Runnable runnable = null;
            // Tasks run outside the lock, so enqueue is not blocked while a task executes.
            while ((runnable = pollTask(type)) != null) {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    // hand the rest of the queue to a new worker before this one ends
                    executor.execute(new TaskQueueWorker(type));
                    throw e;
                }
            }
        }
    }

}
