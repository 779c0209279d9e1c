/*
 * Event object that reports whether a favourite-list request succeeded or failed.
 */
package com.baidu.baidumaps.ugc.favourite;

/**
 * 获取请求列表事件通知
 */

public class FavListEvent {

    public boolean isSucceed() {
        return succeed;
    }

    private boolean succeed;


    public FavListEvent(boolean succeed) {
        this.succeed = succeed;
    }
}
