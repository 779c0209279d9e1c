package com.baidu.components.uploadpic.request;

/**
 * How a dispatched action ended: answered by the server, not answered, or cancelled.
 */
public enum ActionStatus {
    COMPLETED, NETWORK_ERROR, CANCELLED
}
