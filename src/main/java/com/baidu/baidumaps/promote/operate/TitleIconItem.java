/*
 * Parses an entry with a title, icon and link from JSON. On success it starts a preload of the
 * icon.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;

import com.baidu.baidumaps.common.util.DensityUtils;
import com.baidu.platform.comapi.AppContext;

import org.json.JSONObject;

/**
 * 标题+icon型入口-运营数据模型
 */
public class TitleIconItem extends OperateModel2 {
    private String title;
    private String icon;
    private String link;
    private Bitmap iconBitmap = null;

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    @Override
    public boolean parseData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            title = obj.getString("title");
            icon = obj.getString("icon");
            link = obj.getString("link");
        } catch (Exception e) {
            return false;
        }
        // Width is fixed at 720 pixels. Height is the value DensityUtils.dip2px gives for 75 with
        // the app context, so it follows the device's display metrics.
        OperateBitmapLoader.preload(getIcon(), 720, DensityUtils.dip2px(75, AppContext.getContext()));
        return true;
    }
}
