/*
 * Creates the two models once, along with the single instance, and hands them out by name, so
 * every caller shares the same model objects.
 */
package com.baidu.navisdk.model.modelfactory;

import java.util.HashMap;

/**
 * The navigation module's data models, by name. "RoutePlanModel" and "PoiSearchModel" always exist.
 */
public class NaviDataEngine {

    private static final NaviDataEngine sInstance = new NaviDataEngine();

    private final HashMap<String, Object> mModels = new HashMap<String, Object>();

    private NaviDataEngine() {
        mModels.put("RoutePlanModel", new RoutePlanModel());
        mModels.put("PoiSearchModel", new PoiSearchModel());
    }

    public static NaviDataEngine getInstance() {
        return sInstance;
    }

    public synchronized Object getModel(String name) {
        // An unknown name gives null, and callers cast the result to the model class stored under
        // that name.
        return mModels.get(name);
    }
}
