/*
 * Event with public fields: enabled is false and status is -1 until set.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.mapframework.common.beans.BaseEvent;

public class StatusEvent extends BaseEvent {
    public boolean enabled = false;
    public int status = -1;
}
