package com.baidu.baidumaps.share.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.share.ShareEvent;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.mapframework.widget.MToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The share task (action baidumaps.intent.action.SOCIAL_SHARE): hands the first item to the app
 * that shares it, posts ShareEvent code 0 when that app was found and 2 when not, and closes.
 */
public class SocialShareTask extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        long shareId = intent.getLongExtra("intent_share_id_key", 0);
        ArrayList<SocialShareItem> items = intent.getParcelableArrayListExtra("intent_share_list_key");
        int code = 2;
        if (items != null && items.size() > 0) {
            try {
                startActivity(items.get(0).createShareIntent());
                code = 0;
            } catch (ActivityNotFoundException e) {
                MToast.show(this, R.string.share_app_missing);
            }
        }
        EventBus.getDefault().post(new ShareEvent(shareId, code));
        finish();
    }
}
