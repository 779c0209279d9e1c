/*
 * Parses an entry with a title, an icon and a numeric show type. Once all three are read, it
 * starts a preload of the icon.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * 可展示类型入口
 */
public class ShowTypeItem extends OperateModel2 {
    private String title;
    private int showType;
    private String icon;
    private Bitmap iconBitmap = null;

    public int getShowType() {
        return showType;
    }

    public String getTitle() {
        return title;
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
            title = obj.getString("title");
            icon = obj.getString("icon");
            // show_type is read as a string and converted. A value of "2" gives 2; a non-numeric
            // value throws NumberFormatException, which the catch turns into a false return.
            String showType = obj.getString("show_type");
            this.showType = Integer.parseInt(showType);
        } catch (Exception e) {
            return false;
        }
        // Reached only after all three fields parsed; the loader gets 0 for both size arguments.
        OperateBitmapLoader.preload(getIcon(), 0, 0, false, false);
        return true;
    }
}
