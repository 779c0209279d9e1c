/*
 * Event object that reports whether a request for the new-message count succeeded.
 */
package com.baidu.baidumaps.ugc.favourite;

/**
 * 获取新消息数事件通知
 */
public class FavNewNumEvent {

    public boolean isSucceed() {
        return succeed;
    }

    private boolean succeed = false;

    public FavNewNumEvent(boolean succeed) {
        this.succeed = succeed;
    }
}
