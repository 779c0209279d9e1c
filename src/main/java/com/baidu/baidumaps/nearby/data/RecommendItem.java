package com.baidu.baidumaps.nearby.data;

/**
 * One recommended place. industry 4 and 5 open their own pages, the rest a POI search.
 */
public class RecommendItem {
    public String uid;
    public String name;
    public String address;
    public String scene;
    public String industry;
    public String extra;
}
