/*
 * Parses an icon entry from JSON and preloads its image at 100 by 100. When the current time lies
 * inside the base model's start and end window, it also posts a ZhidahaoEvent carrying the last
 * located city code, so subscribers request POIs for that city.
 */
package com.baidu.baidumaps.promote.operate;

import android.graphics.Bitmap;

import com.baidu.baidumaps.promote.zhidahao.ZhidahaoEvent;
import com.baidu.mapframework.common.config.GlobalConfig;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class IconItem extends OperateModel2 {

    private String icon;
    private String title;
    private String link;
    private Bitmap iconBitmap;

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
            // optString yields an empty string for absent keys, so only JSON that fails to parse
            // makes this return false.
            icon = obj.optString("icon");
            title = obj.optString("title");
            link = obj.optString("link");
        } catch (Exception e) {
            return false;
        }
        OperateBitmapLoader.preload(getIcon(), 100, 100, false, false);
        // Seconds since the epoch. Both bounds are exclusive, so a time equal to start or end
        // posts nothing.
        double curTime = System.currentTimeMillis() / 1000;
        if (curTime > getBaseModel().getStartTime() && curTime < getBaseModel().getEndTime()) {
            EventBus.getDefault().post(new ZhidahaoEvent(GlobalConfig.getInstance().getLastLocationCityCode()));
        }
        return true;
    }
}
