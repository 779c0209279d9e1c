package com.baidu.mapframework.common.beans.map;

import com.baidu.mapframework.common.beans.BaseEvent;

/**
 * Event with no fields of its own.
 */
public class MapInitEvent extends BaseEvent {
}
