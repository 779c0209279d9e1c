/*
 * Event with one flag, set and posted by MapDataListener.
 */
package com.baidu.mapframework.common.streetscape;

import com.baidu.mapframework.common.beans.BaseEvent;

public class MapStatusEvent extends BaseEvent {
	public boolean matched;
}
