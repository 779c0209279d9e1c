/*
 * parseData fills picUrl and link from a JSON string and then starts preloading the picture;
 * bitmap stays null until setBitmap stores one.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;

import org.json.JSONObject;

/**
 * The tools page's banner: a picture (kept once read) and its link.
 */
public class ToolBannerModel extends OperateModel2 {
    private String picUrl;
    private String link;
    private Bitmap bitmap;

    public String getPicUrl() {
        return picUrl;
    }

    public String getLink() {
        return link;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    boolean parseData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // "pic" is required, so its absence makes parseData return false; a missing "link"
            // becomes an empty string.
            picUrl = obj.getString("pic");
            link = obj.optString("link");
        } catch (Exception e) {
            return false;
        }
        OperateBitmapLoader.preload(picUrl, 0, 0, false, false);
        return true;
    }
}
