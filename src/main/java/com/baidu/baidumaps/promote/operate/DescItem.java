/*
 * Holds one operations entry with a title, description, link and icon, filled from a JSON string
 * by parseData. Parsing only starts a preload of the icon. The decoded image is stored separately,
 * through setIconBitmap.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;
import android.text.TextUtils;

import org.json.JSONObject;

public class DescItem extends OperateModel2 {
    private String title;
    private String desc;
    private String link;
    private String icon;
    private Bitmap iconBitmap = null;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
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
            // getString throws if any of the four keys is missing, so a partial object returns
            // false. Fields assigned before the failing key keep their new values.
            title = obj.getString("title");
            desc = obj.getString("desc");
            link = obj.getString("link");
            icon = obj.getString("icon");
            //当入口不显示desc 并且存入icon时 加载bitmap 默认值大小
        } catch (Exception e) {
            return false;
        }
        // The icon is preloaded at 40 by 40 only when desc is empty and icon is not, so an entry
        // with any description text skips the preload.
        if(TextUtils.isEmpty(desc) && !TextUtils.isEmpty(icon)){
            OperateBitmapLoader.preload(getIcon(), 40, 40);
        }
        return true;
    }

}
