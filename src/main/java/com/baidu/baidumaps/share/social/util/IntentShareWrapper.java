package com.baidu.baidumaps.share.social.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.baidu.baidumaps.share.social.item.IntentShareItem;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.platform.comapi.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the chooser for an intent share: an app that takes ACTION_SEND, with its label and
 * (once loaded) its icon. All wrappers of one item share the list of resolved apps.
 */
public class IntentShareWrapper extends SocialShareItem {
    private final IntentShareItem item;
    private final List<ResolveInfo> resolveInfos;
    private final int index;
    private String label;
    private Drawable icon;

    private IntentShareWrapper(IntentShareItem item, List<ResolveInfo> infos, int index, String label) {
        super(INTENT);
        this.item = item;
        this.resolveInfos = infos;
        this.index = index;
        this.label = label;
    }

    /** A wrapper for each app that can take the item, in the package manager's order. */
    public static List<IntentShareWrapper> createWrappers(IntentShareItem item) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(IntentShareItem.createSendIntent(),
                PackageManager.MATCH_DEFAULT_ONLY);
        List<IntentShareWrapper> wrappers = new ArrayList<IntentShareWrapper>();
        if (infos == null) {
            return wrappers;
        }
        for (int i = 0; i < infos.size(); i++) {
            CharSequence label = infos.get(i).loadLabel(pm);
            wrappers.add(new IntentShareWrapper(item, infos, i, label == null ? "" : label.toString()));
        }
        return wrappers;
    }

    public List<ResolveInfo> getResolveInfos() {
        return resolveInfos;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public String getName(Context context) {
        return label;
    }

    /** The item aimed at this wrapper's app. */
    public SocialShareItem getShareItem() {
        ResolveInfo info = resolveInfos.get(index);
        return new IntentShareItem(item.getContent(),
                new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }

    public void release() {
        icon = null;
    }

    @Override
    public Intent createShareIntent() {
        return getShareItem().createShareIntent();
    }
}
