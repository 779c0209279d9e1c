/*
 * Adapter over a list of share items that fills each chooser row with an icon and a name. App
 * wrappers show their loaded drawable once one is set. Every other item, and any wrapper whose
 * icon is not yet loaded, shows the drawable resource for its kind.
 */
package com.baidu.baidumaps.share.social.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.share.social.item.SocialShareItem;
import com.baidu.baidumaps.share.social.util.IntentShareWrapper;

import java.util.List;

/**
 * The rows of the share chooser: each item's icon and name.
 */
public class ShareSelectDialogAdapter extends BaseAdapter {
    private final Context context;
    private final List<? extends SocialShareItem> items;

    public ShareSelectDialogAdapter(Context context, List<? extends SocialShareItem> items) {
        this.context = context;
        // Keeps the caller's list rather than a copy, so the rows follow its contents at the next
        // refresh.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; no stable ids are kept.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so the icon and the name are always overwritten below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.share_select_item, parent, false);
        SocialShareItem item = items.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.share_icon);
        if (item instanceof IntentShareWrapper && ((IntentShareWrapper) item).getIcon() != null) {
            icon.setImageDrawable(((IntentShareWrapper) item).getIcon());
        } else {
            icon.setImageResource(item.getIconRes());
        }
        ((TextView) view.findViewById(R.id.share_name)).setText(item.getName(context));
        return view;
    }
}
