/*
 * Event with one public text field, null until set; BusLineEvent extends it.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.mapframework.common.beans.BaseEvent;

public class TextEvent extends BaseEvent {
    public String text;
}
