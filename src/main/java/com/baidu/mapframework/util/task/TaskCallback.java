package com.baidu.mapframework.util.task;

/**
 * Receives the outcome of a background task.
 */
public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFailure(T result);
}
