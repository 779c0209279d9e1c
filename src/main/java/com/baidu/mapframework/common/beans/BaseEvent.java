package com.baidu.mapframework.common.beans;

/**
 * Base of the events posted on the EventBus.
 */
public class BaseEvent {
}
