/*
 * BaseEvent subclass carrying a single string payload in value.
 */
package com.baidu.mapframework.common.streetscape;

import com.baidu.mapframework.common.beans.BaseEvent;

public class StringEvent extends BaseEvent {
	public String value;
}
