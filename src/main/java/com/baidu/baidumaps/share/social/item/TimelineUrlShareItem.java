/*
 * Fixes the kind to TIMELINE_URL and offers constructors that fill more or fewer of the base
 * fields. The share intent itself comes from the WeChat base class.
 */
package com.baidu.baidumaps.share.social.item;

import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

/**
 * A link to the WeChat timeline, with its title, text and picture.
 */
public class TimelineUrlShareItem extends WeixinShareBaseItem {

    public TimelineUrlShareItem(String url) {
        super(TIMELINE_URL, null, null, url);
    }

    public TimelineUrlShareItem(String title, String content, String url) {
        super(TIMELINE_URL, title, content, url);
    }

    /**
     * The icon resource is stored in the base field and parcelled with the other fields.
     */
    public TimelineUrlShareItem(String title, String content, String url, int iconRes) {
        super(TIMELINE_URL, title, content, url);
        this.iconRes = iconRes;
    }

    /**
     * Of the last two arguments, only the image URL is stored.
     */
    public TimelineUrlShareItem(String title, String content, String url, String imageUrl, boolean remoteImage) {
        super(TIMELINE_URL, title, content, url);
        this.imageUrl = imageUrl;
    }
}
