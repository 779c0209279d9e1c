package com.baidu.baidumaps.share.social.item;

import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

/**
 * An image (a file: URI) to the WeChat timeline.
 */
public class TimelineImgShareItem extends WeixinShareBaseItem {

    public TimelineImgShareItem(String imageUrl) {
        super(TIMELINE_IMG);
        this.imageUrl = imageUrl;
    }
}
