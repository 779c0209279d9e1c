package com.baidu.baidumaps.share.social.item;

import com.baidu.baidumaps.share.social.item.base.WeixinShareBaseItem;

/**
 * An image (a file: URI) to a WeChat friend.
 */
public class WeixinImgShareItem extends WeixinShareBaseItem {

    public WeixinImgShareItem(String imageUrl) {
        super(WEIXIN_IMG);
        this.imageUrl = imageUrl;
    }
}
