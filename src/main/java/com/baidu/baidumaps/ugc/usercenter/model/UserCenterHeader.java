/*
 * Plain BaseModel holder for a scroll offset, an index and an image URL; each setter stores its
 * value as given and each getter returns it.
 */
package com.baidu.baidumaps.ugc.usercenter.model;

import com.baidu.components.core.model.BaseModel;

public class UserCenterHeader extends BaseModel {

    public UserCenterHeader() {
    }

    private int scrollY;

    private int index;

    private String imageUrl;

    public void setScrollY(int scrollViewY) {
        scrollY = scrollViewY;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setImageUrl(String userImageUrl) {
        this.imageUrl = userImageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
