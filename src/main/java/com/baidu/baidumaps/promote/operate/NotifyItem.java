/*
 * Parses a notification entry: a content string plus has_new and has_hot flags sent as integers.
 */
package com.baidu.baidumaps.promote.operate;

import org.json.JSONObject;

public class NotifyItem extends OperateModel2 {
    private String content;
    private boolean hasNew;
    private boolean hasHot;

    public String getContent() {
        return content;
    }

    public boolean getHasNew() {
        return hasNew;
    }

    public boolean getHasHot() {
        return hasHot;
    }

    @Override
    public boolean parseData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            String content = obj.getString("content");
            // All three values are read into locals before any field is set, so a missing key
            // leaves earlier state unchanged. Only 1 counts as true; 0, 2 or -1 all become false.
            int hasNew = obj.getInt("has_new");
            int hasHot = obj.getInt("has_hot");

            this.content = content;
            this.hasNew = hasNew == 1;
            this.hasHot = hasHot == 1;

            return true;
        } catch (Exception e) {

        }
        return false;
    }
}
