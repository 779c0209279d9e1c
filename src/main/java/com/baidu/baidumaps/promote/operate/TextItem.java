/*
 * Parses a text-only entry holding a title and a description.
 */
package com.baidu.baidumaps.promote.operate;

import org.json.JSONObject;

/**
 * 纯文本入口
 */
public class TextItem extends OperateModel2 {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }


    public String getDesc() {
        return desc;
    }

    @Override
    public boolean parseData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // Both keys are required. If desc is missing, the method returns false with title
            // already replaced.
            title = obj.getString("title");
            desc = obj.getString("desc");
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
