/*
 * Base of the share items. It holds the kind code and the common fields, maps the kind to a
 * chooser name and icon, and leaves createShareIntent to subclasses. writeToParcel writes the kind
 * first, then the common fields, then the subclass's writeExtra. CREATOR reads the kind, builds
 * the matching subclass with null arguments, overwrites the fields in the same order and calls
 * readExtra. The write and read orders must stay identical.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.BaiduMap.pad.R;

/**
 * Something to share and where to: the items travel to the share task in an intent, so they are
 * parcelled by their kind.
 */
public abstract class SocialShareItem implements Parcelable {
    /**
     * These kind codes are written to the parcel and switched on in CREATOR, so each value must
     * stay unique and match its case there.
     */
    public static final int SMS = 0;
    public static final int INTENT = 1;
    public static final int SINA = 2;
    public static final int WEIXIN_URL = 3;
    public static final int TIMELINE_URL = 4;
    public static final int WEIXIN_IMG = 5;
    public static final int TIMELINE_IMG = 6;

    /**
     * Final and set only by the constructor, so a subclass fixes its kind when it is constructed.
     */
    protected final int kind;
    protected String title;
    protected String content;
    protected String url;
    protected String imageUrl;
    protected int iconRes;

    protected SocialShareItem(int kind) {
        this.kind = kind;
    }

    public String getContent() {
        return content;
    }

    /** The name shown in the chooser. */
    public String getName(Context context) {
        return context.getString(getNameRes());
    }

    /**
     * INTENT and any unknown kind fall through to the generic "more" name; the URL and image
     * variants of one WeChat target share a name.
     */
    protected int getNameRes() {
        switch (kind) {
            case SMS:
                return R.string.share_sms;
            case SINA:
                return R.string.share_sina;
            case WEIXIN_URL:
            case WEIXIN_IMG:
                return R.string.share_weixin;
            case TIMELINE_URL:
            case TIMELINE_IMG:
                return R.string.share_timeline;
            default:
                return R.string.share_more;
        }
    }

    public int getIconRes() {
        // Uses the same grouping as getNameRes; the iconRes field plays no part in this choice.
        switch (kind) {
            case SMS:
                return R.drawable.share_sms;
            case SINA:
                return R.drawable.share_sina;
            case WEIXIN_URL:
            case WEIXIN_IMG:
                return R.drawable.share_weixin;
            case TIMELINE_URL:
            case TIMELINE_IMG:
                return R.drawable.share_timeline;
            default:
                return R.drawable.share_more;
        }
    }

    /** The intent that hands the share to the app that does it. */
    public abstract Intent createShareIntent();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(kind);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeInt(iconRes);
        writeExtra(dest);
    }

    /**
     * Hooks for subclass fields, called after the common fields. Overriding one needs the matching
     * override of the other, reading the same values in the same order.
     */
    protected void writeExtra(Parcel dest) {
    }

    protected void readExtra(Parcel in) {
    }

    public static final Creator<SocialShareItem> CREATOR = new Creator<SocialShareItem>() {
        @Override
        public SocialShareItem createFromParcel(Parcel in) {
            int kind = in.readInt();
            SocialShareItem item;
            // INTENT has no case here, so it and any unknown code become an IntentShareItem.
            switch (kind) {
                case SMS:
                    item = new SmsShareItem(null);
                    break;
                case SINA:
                    item = new SinaShareItem(null, null);
                    break;
                case WEIXIN_URL:
                    item = new WeixinUrlShareItem(null);
                    break;
                case TIMELINE_URL:
                    item = new TimelineUrlShareItem(null);
                    break;
                case WEIXIN_IMG:
                    item = new WeixinImgShareItem(null);
                    break;
                case TIMELINE_IMG:
                    item = new TimelineImgShareItem(null);
                    break;
                default:
                    item = new IntentShareItem(null);
                    break;
            }
            // The null constructor arguments are replaced here, read in the order writeToParcel
            // used.
            item.title = in.readString();
            item.content = in.readString();
            item.url = in.readString();
            item.imageUrl = in.readString();
            item.iconRes = in.readInt();
            item.readExtra(in);
            return item;
        }

        @Override
        public SocialShareItem[] newArray(int size) {
            return new SocialShareItem[size];
        }
    };
}
