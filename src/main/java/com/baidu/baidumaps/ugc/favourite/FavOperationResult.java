/*
 * Event reporting the outcome of cancelling a favourite; the id stays null when built with only
 * the success flag.
 */
package com.baidu.baidumaps.ugc.favourite;

/**
 * 收藏删除结果事件通知
 * 
 */
public class FavOperationResult {
    private String uid;
    private boolean succeed = false;

    public FavOperationResult(String uid, boolean succeed) {
        this.uid = uid;
        this.succeed = succeed;
    }

    public FavOperationResult(boolean succeed) {
        this.succeed = succeed;
    }

    public String getUid() {
        return uid;
    }

    public boolean isSucceed() {
        return succeed;
    }
}
