package com.baidu.components.uploadpic.action;

/**
 * How a dispatched request ended: answered by the server, or not at all.
 */
public enum ActionStatus {
    COMPLETED, NETWORK_ERROR
}
