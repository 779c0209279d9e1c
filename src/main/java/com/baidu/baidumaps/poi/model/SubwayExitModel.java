package com.baidu.baidumaps.poi.model;

/**
 * A place near a subway station and the exits (comma-separated) that lead to it.
 */
public class SubwayExitModel {
    private final String name;
    private final String exits;

    public SubwayExitModel(String name, String exits) {
        this.name = name;
        this.exits = exits;
    }

    public String getName() {
        return name;
    }

    public String getExits() {
        return exits;
    }
}
