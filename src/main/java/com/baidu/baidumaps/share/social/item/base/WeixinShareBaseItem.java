/*
 * Builds an ACTION_SEND intent limited to the WeChat package for every WeChat kind. Image kinds
 * send imageUrl as a stream; link kinds send title, content and url as one text. Subclasses only
 * choose the kind and fill the fields.
 */
package com.baidu.baidumaps.share.social.item.base;

import android.content.Intent;
import android.net.Uri;

import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;

/**
 * A WeChat share, to a friend or to the timeline: a link with its title and text, or an image.
 */
public abstract class WeixinShareBaseItem extends SocialShareItem {
    public static final String PACKAGE = "com.tencent.mm";

    protected WeixinShareBaseItem(int kind) {
        super(kind);
    }

    protected WeixinShareBaseItem(int kind, String title, String content, String url) {
        super(kind);
        this.title = title;
        this.content = content;
        this.url = url;
    }

    protected boolean isImage() {
        return kind == WEIXIN_IMG || kind == TIMELINE_IMG;
    }

    @Override
    public Intent createShareIntent() {
        Intent intent = IntentShareItem.createSendIntent();
        if (isImage()) {
            // Replaces the text/plain type set by createSendIntent, so the image kinds are offered
            // as images.
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUrl));
        } else {
            StringBuilder text = new StringBuilder();
            // Null or empty parts are skipped and the rest joined by single spaces; title null,
            // content "C" and url "U" give "C U".
            for (String part : new String[]{title, content, url}) {
                if (part != null && part.length() > 0) {
                    text.append(text.length() == 0 ? "" : " ").append(part);
                }
            }
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        intent.setPackage(PACKAGE);
        return intent;
    }
}
