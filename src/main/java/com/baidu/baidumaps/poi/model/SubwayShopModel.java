package com.baidu.baidumaps.poi.model;

/**
 * A shop near a subway station and the exits (comma-separated) that lead to it.
 */
public class SubwayShopModel {
    private final String name;
    private final String type;
    private final String exits;

    public SubwayShopModel(String name, String type, String exits) {
        this.name = name;
        this.type = type;
        this.exits = exits;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getExits() {
        return exits;
    }
}
