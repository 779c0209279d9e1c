package com.baidu.baidumaps.poi.model;

/**
 * The words for a comment rating of 1 to 5 stars.
 */
public class RatingTextUtil {

    private static final String[] TEXTS = {"很差", "较差", "还行", "推荐", "力荐"};

    public static String getRatingText(int rating) {
        return rating >= 1 && rating <= TEXTS.length ? TEXTS[rating - 1] : "";
    }
}
