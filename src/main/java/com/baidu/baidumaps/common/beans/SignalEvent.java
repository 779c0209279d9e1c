/*
 * Event with no fields of its own.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.mapframework.common.beans.BaseEvent;

public class SignalEvent extends BaseEvent {
}
