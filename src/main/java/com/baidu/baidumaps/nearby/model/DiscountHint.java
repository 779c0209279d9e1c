/*
 * Builds the hint text from the discount counts: num 3 and groupon 2 give "3家优惠，2个团购", and groupon
 * 2 alone gives "2个团购" without the comma.
 */
package com.baidu.baidumaps.nearby.model;

import com.baidu.baidumaps.common.beans.DiscountModel;

/**
 * The discount hint under the nearby categories, made from the discount model: null without
 * discounts.
 */
public class DiscountHint {
    public final String title;
    public final String content;

    private DiscountHint(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public static DiscountHint from(DiscountModel model) {
        if (model == null || !model.hasDiscount) {
            return null;
        }
        StringBuilder content = new StringBuilder();
        if (model.num > 0) {
            content.append(model.num).append("家优惠");
        }
        if (model.groupon > 0) {
            // The full-width comma goes in only when the num part was written.
            content.append(content.length() > 0 ? "，" : "").append(model.groupon).append("个团购");
        }
        // With hasDiscount set but both counts at 0, the hint still exists, with empty content.
        return new DiscountHint("周边优惠", content.toString());
    }
}
