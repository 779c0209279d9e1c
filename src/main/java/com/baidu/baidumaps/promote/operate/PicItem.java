/*
 * Parses a picture entry with pic, title and link from JSON.
 */
package com.baidu.baidumaps.promote.operate;

import org.json.JSONObject;

public class PicItem extends OperateModel2 {

    private String pic;
    private String title;
    private String link;

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    @Override
    public boolean parseData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            // All three keys are required. Any missing key makes parseData return false, though
            // fields assigned before it keep their new values.
            pic = obj.getString("pic");
            title = obj.getString("title");
            link = obj.getString("link");
            return true;
        } catch (Exception e) {

        }
        return false;
    }
}
