package com.baidu.baidumaps.nearby.model;

/**
 * Whether the located city is the user's own; scenery components are told so.
 */
public class NearbyCityState {
    private static final NearbyCityState INSTANCE = new NearbyCityState();
    public boolean isLocal = true;

    public static NearbyCityState getInstance() {
        return INSTANCE;
    }
}
