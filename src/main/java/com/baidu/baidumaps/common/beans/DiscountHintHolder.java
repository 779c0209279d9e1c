/*
 * Keeps one DiscountModel in a static field; getModel returns null until setModel is called.
 */
package com.baidu.baidumaps.common.beans;

public class DiscountHintHolder extends DefaultModel {
    private static DiscountModel model;

    public static void setModel(DiscountModel discountHintModel) {
        model = discountHintModel;
    }

    public static DiscountModel getModel() {
        return model;
    }
}
