package com.baidu.platform.comapi.timeline;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the timeline-share server. It keeps each share it is given and answers with the
 * new share's id in a TIMELINE_SHARE TimelineResultEvent; without a bduss (not signed in) the id
 * is empty.
 */
public class TimelineShareClient {

    private static final TimelineShareClient INSTANCE = new TimelineShareClient();

    private final List<Bundle> shares = new ArrayList<Bundle>();

    public static TimelineShareClient getInstance() {
        return INSTANCE;
    }

    public void prepare() {
    }

    public void share(String bduss, Bundle extra) {
        String id = "";
        if (!TextUtils.isEmpty(bduss)) {
            id = UUID.randomUUID().toString();
            Bundle share = new Bundle(extra);
            share.putString("id", id);
            synchronized (shares) {
                shares.add(share);
            }
        }
        EventBus.getDefault().post(new TimelineResultEvent(TimelineResultEvent.Type.TIMELINE_SHARE, id));
    }
}
