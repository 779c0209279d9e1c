/*
 * Holds one popup layer item, parsed from the item's JSON data: its title, its picture URL, and
 * the text and link for a yes and a no button. It also holds a bitmap that OperateManager fills in
 * once the picture is decoded from the disk cache.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class PopupLayerModel extends OperateModel2 {

    private String title;

    private String picUrl;

    private String yesText;

    private String yesLink;

    private String noText;

    private String noLink;

    private Bitmap bitmap = null;

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getYesText() {
        return yesText;
    }

    public String getYesLink() {
        return yesLink;
    }

    public String getNoText() {
        return noText;
    }

    public String getNoLink() {
        return noLink;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public boolean parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.getString("title");
            picUrl = jsonObject.getString("pic");
            yesText = jsonObject.getString("btn_yes_text");
            yesLink = jsonObject.getString("btn_yes_link");
            noText = jsonObject.getString("btn_no_text");
            noLink = jsonObject.getString("btn_no_link");
        } catch (Exception e) {
            return false;
        }
        // Caching of the picture at 250x350 starts only after all six fields parse, so
        // getPopupLayer can later decode it from disk. Any missing field makes parseData return
        // false, and the loader drops the item.
        OperateBitmapLoader.preload(getPicUrl(), 250, 350);

        return true;
    }
}
