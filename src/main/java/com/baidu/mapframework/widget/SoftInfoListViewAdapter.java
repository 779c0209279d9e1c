/*
 * An adapter that shows each ResolveInfo as a row with the app's icon and label. It reuses
 * convertView when given and otherwise inflates the shareitem layout. The list passed to the
 * constructor is stored as is, not copied into a new list.
 */
package com.baidu.mapframework.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.BaiduMap.pad.R;
import com.baidu.baidumaps.share.widget.PackIconLoadImageView;

import java.util.List;

public class SoftInfoListViewAdapter extends BaseAdapter {

    private List<ResolveInfo> resolveInfos = null;
    private Context context = null;

    public SoftInfoListViewAdapter(Context context,
                                   List<ResolveInfo> lstResolveInfos) {
        this.context = context;
        this.resolveInfos = lstResolveInfos;
    }

    @Override
    public int getCount() {
        // The count comes straight from the stored list.
        return this.resolveInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return this.resolveInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemContentView = null;

        ResolveInfo resilve = this.resolveInfos.get(position);
        PackageManager pkgManager = context.getPackageManager();
        // The label is loaded through the package manager on every bind.
        String softName = resilve.loadLabel(pkgManager).toString();

        // Both the icon and the title are set on every bind, so a recycled row shows no stale
        // data.
        if (null == convertView) {
            itemContentView = LayoutInflater.from(this.context).inflate(R.layout.shareitem, null);
        } else {

            itemContentView = convertView;
        }
        // 设置图标
        PackIconLoadImageView iv = (PackIconLoadImageView) itemContentView.findViewById(R.id.shareItemImage);
        iv.loadPackIcon(resilve, pkgManager);

        // 设置软件名称
        TextView tv = (TextView) itemContentView.findViewById(R.id.shareItemTitle);
        tv.setText(softName);

        return itemContentView;
    }

}
