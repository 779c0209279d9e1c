/*
 * Builds a plain-text ACTION_SEND intent holding the content, optionally bound to one component,
 * and parcels that component as its flattened name string. createSendIntent is also the starting
 * intent for the Weibo and WeChat items.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcel;

/**
 * The content as plain text to any app that takes ACTION_SEND, or to the one app it is aimed at.
 */
public class IntentShareItem extends SocialShareItem {
    private ComponentName target;

    public IntentShareItem(String content) {
        super(INTENT);
        this.content = content;
    }

    public IntentShareItem(String content, ComponentName target) {
        this(content);
        this.target = target;
    }

    public static Intent createSendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        return intent;
    }

    @Override
    public Intent createShareIntent() {
        Intent intent = createSendIntent();
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // Without a target the intent stays implicit, and the system resolves it to any app that
        // accepts text/plain.
        if (target != null) {
            intent.setComponent(target);
        }
        return intent;
    }

    @Override
    protected void writeExtra(Parcel dest) {
        // A null target is written as a null string, so readExtra can restore null.
        dest.writeString(target == null ? null : target.flattenToString());
    }

    @Override
    protected void readExtra(Parcel in) {
        String name = in.readString();
        target = name == null ? null : ComponentName.unflattenFromString(name);
    }
}
