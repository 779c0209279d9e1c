package com.baidu.mapframework.component.comcore.manager;

/**
 * Life-cycle state of a component package, in order: callers compare with compareTo, so a
 * status at or before LOADED still needs installing.
 */
public enum ComStatus {
    UNKNOWN,
    LOADED,
    INSTALLING,
    INSTALLED,
    PRELOAD_SUCCESS,
    LAUNCHING,
    RUNNING,
    STOPPED
}
