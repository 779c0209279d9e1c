/*
 * Builds a text ACTION_SEND intent limited to the Weibo package. The text is made from an optional
 * subject, the content and the link. Beyond the base fields, only the subject is parcelled.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Intent;
import android.os.Parcel;

import com.baidu.baidumaps.share.social.item.base.SinaEditParam;

/**
 * A Weibo post: the content and the link, handed to the Weibo app.
 */
public class SinaShareItem extends SocialShareItem {
    public static final String PACKAGE = "com.sina.weibo";
    private String subject;

    public SinaShareItem(String content, String url) {
        super(SINA);
        this.content = content;
        this.url = url;
    }

    public void setImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
    }

    public void setEditParam(SinaEditParam param) {
        // A null parameter clears any earlier subject.
        this.subject = param == null ? null : param.subject;
    }

    @Override
    public Intent createShareIntent() {
        Intent intent = IntentShareItem.createSendIntent();
        String text = content == null ? "" : content;
        if (subject != null) {
            // Example: subject "S", content "C" and url "U" give "S C U". With no subject and no
            // url the text is just "C", and null content becomes an empty string.
            text = subject + " " + text;
        }
        intent.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
        intent.setPackage(PACKAGE);
        return intent;
    }

    @Override
    protected void writeExtra(Parcel dest) {
        // Must stay in step with readExtra, which reads exactly this one string after the base
        // fields.
        dest.writeString(subject);
    }

    @Override
    protected void readExtra(Parcel in) {
        subject = in.readString();
    }
}
