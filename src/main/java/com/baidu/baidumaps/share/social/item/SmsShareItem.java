/*
 * Builds an SMS compose intent with no recipient, putting the content in the sms_body extra as the
 * message body.
 */
package com.baidu.baidumaps.share.social.item;

import android.content.Intent;
import android.net.Uri;

/**
 * A text message with the content.
 */
public class SmsShareItem extends SocialShareItem {

    public SmsShareItem(String content) {
        super(SMS);
        this.content = content;
    }

    @Override
    public Intent createShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", content);
        return intent;
    }
}
