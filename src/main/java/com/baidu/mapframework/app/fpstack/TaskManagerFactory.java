package com.baidu.mapframework.app.fpstack;

/**
 * Holds the one TaskManager of the process.
 */
public class TaskManagerFactory {
    private static final TaskManager TASK_MANAGER = new TaskManager();

    public static TaskManager getTaskManager() {
        return TASK_MANAGER;
    }
}
