package com.baidu.mapframework.util.task;
public interface TaskCallback<T> {
}
