/*
 * Same constructors as the timeline item, but the kind is fixed to WEIXIN_URL, so the chooser
 * shows the friend name and icon.
 */
package com.baidu.baidumaps.share.social.item;

import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

/**
 * A link to a WeChat friend, with its title, text and picture.
 */
public class WeixinUrlShareItem extends WeixinShareBaseItem {

    public WeixinUrlShareItem(String url) {
        super(WEIXIN_URL, null, null, url);
    }

    public WeixinUrlShareItem(String title, String content, String url) {
        super(WEIXIN_URL, title, content, url);
    }

    /**
     * iconRes is kept in the base field and travels in the parcel.
     */
    public WeixinUrlShareItem(String title, String content, String url, int iconRes) {
        super(WEIXIN_URL, title, content, url);
        this.iconRes = iconRes;
    }

    /**
     * Of the last two arguments, only the image URL is stored.
     */
    public WeixinUrlShareItem(String title, String content, String url, String imageUrl, boolean remoteImage) {
        super(WEIXIN_URL, title, content, url);
        this.imageUrl = imageUrl;
    }
}
