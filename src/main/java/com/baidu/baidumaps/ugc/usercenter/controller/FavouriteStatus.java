package com.baidu.baidumaps.ugc.usercenter.controller;

import de.greenrobot.event.EventBus;

import com.baidu.baidumaps.ugc.favourite.FavNewNumEvent;
import com.baidu.baidumaps.ugc.favourite.FavPlaceholder;
import com.baidu.baidumaps.ugc.favourite.FavoriteListRequest;

/**
 * 收藏状态工具
 */

public class FavouriteStatus {

    private boolean readA = false;
    private boolean readB = false;
    private boolean readC = false;
    private boolean loaded = false;

    private boolean hasData = false;

    private FavoriteListRequest favouriteManager = new FavoriteListRequest(true);

    private FavouriteStatus() {
        EventBus.getDefault().register(this);
    }

    private static class InstanceHolder {
        private final static FavouriteStatus instance = new FavouriteStatus();
    }

    public static FavouriteStatus getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        favouriteManager.requestList();
    }

    private void onEventMainThread(FavNewNumEvent event) {
        loaded = true;
        if(event.isSucceed()) {
            hasData = favouriteManager.hasNewMessages();
            EventBus.getDefault().post(new FavPlaceholder());
        }
    }

    /**
     * 标记为已读
     */
    public void markRead() {
        if(loaded) {
            readA = true;
        }
    }

    /**
     * 标记为已读
     */
    public void markAllRead() {
        if(loaded) {
            readA = true;
            readB = true;
            readC = true;
        }
    }

    /**
     * 是否应该提示第一个
     */
    public boolean shouldPromptFirst() {
        return !readA && hasData;
    }

    /**
     * 是否应该提示第二个
     */
    public boolean shouldPromptSecond() {
        return !readB && hasData;
    }

    /**
     * 是否应该提示第三个
     */
    public boolean shouldPromptThird() {
        return !readC && hasData;
    }

}
