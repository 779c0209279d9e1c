/*
 * Holds a share id and an int code; ShareManager posts one with code 1 on the event bus when its
 * dialog is cancelled.
 */
package com.baidu.baidumaps.share;

public class ShareEvent {
    private long eventId;
    private int code;

    public ShareEvent(long eventId, int code) {
        this.eventId = eventId;
        this.code = code;
    }

    public long getEventId() {
        return eventId;
    }

    public int getCode() {
        return code;
    }
}
