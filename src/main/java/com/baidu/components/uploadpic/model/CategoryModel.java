package com.baidu.components.uploadpic.model;

/**
 * What a picture shows, with the up to three tags it is filed under; no name for a picture not
 * yet given one.
 */
public class CategoryModel {

    private final String name;
    private final String[] tags;

    public CategoryModel(String name, String... tags) {
        this.name = name;
        this.tags = tags;
    }

    public String getName() {
        return name;
    }

    private String tag(int i) {
        return i < tags.length ? tags[i] : "";
    }

    public String getFirstTag() {
        return tag(0);
    }

    public String getSecondTag() {
        return tag(1);
    }

    public String getThirdTag() {
        return tag(2);
    }
}
