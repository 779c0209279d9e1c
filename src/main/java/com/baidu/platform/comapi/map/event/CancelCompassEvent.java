package com.baidu.platform.comapi.map.event;

/**
 * 取消罗盘模式的事件。
 */
public class CancelCompassEvent {
}
