package com.baidu.baidumaps.component;

/**
 * The nearby page of the international component, for points in the cities it covers.
 */
public class NearbyComponent {
    private static final NearbyComponent INSTANCE = new NearbyComponent();

    public static NearbyComponent getInstance() {
        return INSTANCE;
    }

    public boolean supportsNearby(double locX, double locY, int cityId) {
        return ComponentDispatcher2.getInstance().isSupportedCity(locX, locY, cityId);
    }

    public boolean openNearby(String nearbyName, double locX, double locY, int cityId) {
        return ComponentDispatcher2.getInstance().dispatchInternationalNearby(nearbyName, locX, locY, cityId);
    }
}
