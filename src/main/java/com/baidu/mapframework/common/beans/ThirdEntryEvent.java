package com.baidu.mapframework.common.beans;

/**
 * Event with no fields of its own.
 */
public class ThirdEntryEvent extends BaseEvent {
}
