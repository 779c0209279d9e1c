/*
 * Turns a discount-hint JSON reply into counts, a radius and a map point. hasDiscount is set when
 * either count is positive.
 */
package com.baidu.baidumaps.common.beans;

import com.baidu.platform.comapi.basestruct.Point;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountModel {
    private int errNo = 0;
    public int groupon = 0;
    public boolean hasDiscount = false;
    public Point location = null;
    public int num = 0;
    public int radius = 0;
    public boolean showGroupon = true;
    public boolean showNum = true;

    private DiscountModel() {
        this.hasDiscount = false;
    }

    /**
     * Never returns null: null input, or text that fails to parse, gives the defaults (no
     * discount, zero counts, null location). Missing keys read as 0 through optInt.
     */
    public static DiscountModel fromJson(String jsonStr) {
        DiscountModel model = new DiscountModel();
        if (jsonStr != null) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                if (obj != null) {
                    JSONObject result = obj.optJSONObject("result");
                    if (result != null) {
                        model.errNo = result.optInt("err_no");
                    }
                    JSONObject content = obj.optJSONObject("content");
                    if (content != null) {
                        model.num = content.optInt("num");
                        model.groupon = content.optInt("groupon");
                        model.radius = content.optInt("r");
                        // location is built whenever "content" exists, at (0, 0) if x and y are
                        // absent.
                        model.location = new Point(content.optInt("x"), content.optInt("y"));
                    }
                    // For example, content {"num":3,"groupon":0} gives hasDiscount true with num
                    // 3, while num and groupon both 0 leave hasDiscount false.
                    if (model.num > 0 || model.groupon > 0) {
                        model.hasDiscount = true;
                        if (model.num > 0) {
                            model.showNum = true;
                        }
                        if (model.groupon > 0) {
                            model.showGroupon = true;
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        return model;
    }
}
