/*
 * Immutable event with a type, whose only value is TIMELINE_SHARE, and a result string, both fixed
 * by the constructor.
 */
package com.baidu.platform.comapi.timeline;

/**
 * 时间线分享的结果事件：result 为服务端给出的分享 id，失败时为空。
 */
public class TimelineResultEvent {

    public enum Type {
        TIMELINE_SHARE
    }

    public final Type type;
    public final String result;

    public TimelineResultEvent(Type type, String result) {
        this.type = type;
        this.result = result;
    }
}
